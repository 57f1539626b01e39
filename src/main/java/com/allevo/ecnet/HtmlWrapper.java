/*
 * Static helpers that build HTML fragments by concatenating fixed markup around the text they
 * receive; the only state is the constant fragments tag0 to tag2. The body wrappers produce full
 * right-to-left documents and the row builders produce single table rows. setHtmlTableHeader wraps
 * a run of rows in a titled table, so callers build the rows first and wrap them last.
 */
package com.allevo.ecnet;

public class HtmlWrapper
{
    /**
     * tag0, tag1 and tag2 are used only by getString.
     */
    private static String tag0="<p><b><span style='font-size:11.0pt;line-height:107% '>     ";
    private static String tag1="   </span></b>";
    private static String tag2="</p>";

    /**
     * Puts key inside the bold 11pt span and value after it, all in one paragraph.
     */
    public static String getString(String key, String value)
    {
        return  tag0+key+tag1+value+tag2;
    }
    /**
     * Bold 11pt span around text with no document around it; callers wrap the result with one of
     * the body builders.
     */
    public static String setHtml(String text)
    {
        String t0 = "<b>";
        String t1 = "<span style='font-size:11.0pt;line-height:107% '>";
        String t2 = "</span>";
        String t3 = "</b>";

        return t0+t1+text+t2+t3;
    }



    /**
     * Full document with dir="rtl", so Arabic text flows right to left.
     */
    public static String setHtmlHeader(String text)
    {
        String t0 ="<html><body dir=\"rtl\">";
        String t1 ="</body></html>";

        return t0+text+t1;
    }

    /**
     * Like setHtmlHeader, plus centered text on a green background; Main uses it for its fixed
     * headings.
     */
    public static String setHtmlHeaderCenteredHV(String text)
    {
        String t0 ="<html><body style='text-align:center; vertical-align:center; background-color:rgb(52,189,91)' dir=\"rtl\" >";
        String t1 ="</body></html>";

        return t0+text+t1;
    }

    /**
     * Red-text variant of the centered document; Main uses it to show error messages.
     */
    public static String setHtmlDocTypeErrorCenteredHV(String text)
    {
        String t0 ="<html><body style='text-align:center; vertical-align:center; color:red' dir=\"rtl\">";
        String t1 ="</body></html>";

        return t0+text+t1;
    }

    /**
     * Two-cell row: label in a size-5 cell and value in a size-4 cell, each padded by non-breaking
     * spaces. The Darken and Clear builders differ only in the row background color.
     */
    public static String setHtmlTableRowDarken(String label,String value)
    {
        String t0 ="<tr height='25' bgcolor='#eaf8ea'>";
        String t00 ="<td align='right' valign='center' lang='ar'><font face='Arial, Helvetica, sans-serif' size='5'>&nbsp;";
        String t000 ="&nbsp;</font></td>";
        String t1 ="<td align='right' valign='center' lang='ar'><font face='Arial, Helvetica, sans-serif' size='4'>&nbsp;";
        String t2 ="&nbsp;</font></td>";
        String t3 ="</tr>";

        return t0+ t00 + label +t000 + t1 +  value+ t2 + t3;
    }


    /**
     * Single-argument form: label goes in the first cell, and the second cell is left empty with a
     * red background and no padding.
     */
    public static String setHtmlTableRowDarken(String label)
    {
        String t0 ="<tr height='25' bgcolor='#eaf8ea'>";
        String t00 ="<td align='right' valign='center' lang='ar'><font face='Arial, Helvetica, sans-serif' size='5'>&nbsp;";
        String t000 ="&nbsp;</font></td>";
        String t1 ="<td align='right' valign='center' bgcolor='#d90000' lang='ar'><font face='Arial, Helvetica, sans-serif' size='4'>";
        String t2 ="</font></td>";
        String t3 ="</tr>";

        return t0+ t00 + label +t000 + t1 + t2 + t3;
    }


    /**
     * Same cells as the darker row but on a lighter background; ActeNaissance alternates the two
     * styles row by row.
     */
    public static String setHtmlTableRowClear(String label,String value)
    {
        String t0 ="<tr height='25' bgcolor='#b1deb1'>";
        String t00 ="<td align='right' valign='center' lang='ar'><font face='Arial, Helvetica, sans-serif' size='5'>&nbsp;";
        String t000 ="&nbsp;</font></td>";
        String t1 ="<td align='right' valign='center' lang='ar'><font face='Arial, Helvetica, sans-serif' size='4'>&nbsp;";
        String t2 ="&nbsp;</font></td>";
        String t3 ="</tr>";

        return t0+ t00 + label +t000 + t1 +  value+ t2 + t3;
    }



    public static String setHtmlTableRowClear(String label)
    {
        String t0 ="<tr height='25' bgcolor='#b1deb1'>";
        String t00 ="<td align='right' valign='center' lang='ar'><font face='Arial, Helvetica, sans-serif' size='5'>&nbsp;";
        String t000 ="&nbsp;</font></td>";
        String t1 ="<td align='right' valign='center' bgcolor='#d90000' lang='ar'><font face='Arial, Helvetica, sans-serif' size='4'>";
        String t2 ="</font></td>";
        String t3 ="</tr>";

        return t0+ t00 + label +t000 + t1 + t2 + t3;
    }



    /**
     * Opens a row, a cell and an inner table, adds a title row, then appends s. After that,
     * header2 adds a gray row and closes the table, the cell and the row. s must therefore consist
     * of complete rows, such as those returned by the row builders.
     */
    public static String setHtmlTableHeader(String s)
    {
        // header
        String t0 ="<tr>";
        String t00 =" <td width='80%' align='center' valign='top'>"; //  start tile row
        String t000 =" <font face='Arial, Helvetica, sans-serif' size='3' color='#0363CA'> <b/> </font>";   // caption
        String t1 = " <table width='300' border='0' align='center' cellspacing='1' cellpadding='1' bgcolor='#cccccc' bordercolor='#FFFFFF'>";
        String t2 =" <tr> <tr bgcolor='#cccccc'>";                               // title row
        String t3 =" <td colspan=4 height='35' align='right'>";                 // table cell
        String t4 =" <font face='Arial, Helvetica, sans-serif' size='5' color='#FFFFFF'> <b>&nbsp;";           // start of title
        String t5 ="السجل الوطني للحالة المدنية&nbsp;</b> </font>";                            // end of title
        String t6 = " </td>";
        String t7 = " </tr>";
        String header =
                t0 +t00 +t000 +t1 +t2+t3+t4+t5+t6+t7
                        +s;                // contents
        String header2 = "<tr height='25' bgcolor='#E2E4E5'>" +
                " </tr>" +
                " </table>" +
                " </td>" +
                " </tr> ";

        return header + header2;
    }


}
