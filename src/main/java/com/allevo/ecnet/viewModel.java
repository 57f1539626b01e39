/*
 * Holds one ActeNaissance across configuration changes, null until assigned.
 */
package com.allevo.ecnet;

import androidx.lifecycle.ViewModel;

public class viewModel extends ViewModel {
    public ActeNaissance acteNaiss = null;
}
