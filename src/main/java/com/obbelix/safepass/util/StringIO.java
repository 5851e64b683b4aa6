/*
 * Rebuilds a comma-separated record by keeping some fields and dropping the rest.
 */
package com.obbelix.safepass.util;

import java.util.StringTokenizer;

public class StringIO {
    public static String removeParsingErrorElement(String orignal) {
        // StringTokenizer skips empty fields, so ",," counts as one separator and every field
        // after it moves down one index.
        StringTokenizer st = new StringTokenizer(orignal, ",");
        String result = "";
        int index = 0;
        // Keeps tokens 0, 1, 4, 5, 7, 8 and 12 of the comma-separated input
        // and closes the result with "}".

        while (st.hasMoreTokens()) {
            switch (index) {
                case 0:
                    result += st.nextToken() + ",";
                    break;
                case 1:
                    String str = st.nextToken();
                    // Drops the first character of field 1, so " b c:d" becomes "b_c_d" after the
                    // replacements below and is written back as " b_c_d,".
                    str = str.substring(1, str.length());
                    str = str.replace(" ", "_").replace(":", "_");
                    str = " " + str + ",";
                    result += str;
                    break;
                case 2:
                    st.nextToken();
                    break;
                case 3:
                    st.nextToken();
                    break;
                case 4:
                    result += st.nextToken() + ",";
                    break;
                case 5:
                    result += st.nextToken() + ",";
                    break;
                case 6:
                    st.nextToken();
                    break;
                case 7:
                    result += st.nextToken() + ",";
                    break;
                case 8:
                    result += st.nextToken() + ",";
                    break;
                case 9:
                    st.nextToken();
                    break;
                case 10:
                    st.nextToken();
                    break;
                case 11:
                    st.nextToken();
                    break;
                case 12:
                    result += st.nextToken() + ",";
                    break;
                case 13:
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        // Removes the last comma. For "a, b c:d,x,y,e" the result is "a, b_c_d,e," before this
        // line and "a, b_c_d,e}" after it. An input with no fields leaves result empty, and
        // substring(0, -1) then throws.
        result = result.substring(0, result.length() - 1);
        result = result + "}";
        return result;
    }
}
