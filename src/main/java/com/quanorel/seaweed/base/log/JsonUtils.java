/*
 * Converts JSON text for log display. unescape turns backslash escape sequences into the
 * characters they stand for. formatJson breaks lines after braces, brackets and commas and indents
 * with tabs, which it gets from the private indent helper.
 */
package com.quanorel.seaweed.base.log;

public class JsonUtils
{
    /**
     * Scans the input once and copies plain characters. In a backslash pair, t, r, n, f and b
     * become control characters, a u reads exactly four hex digits, and any other escaped
     * character, such as a quote or a backslash, is kept as itself.
     */
    public static String unescape(String s) {
        final int length = s.length();
        final StringBuffer res = new StringBuffer(length);
        int i = 0;
        while (i < length) {
            char ch = s.charAt(i++);
            if (ch == '\\') {
                ch = s.charAt(i++);
                if (ch == 'u') {
                    int cint = 0;
                    // Each digit shifts the running value left four bits and adds its own value,
                    // so u0041 goes 0, 0, 4, then 4*16+1 = 65, giving 'A'.
                    for (int k = 0; k < 4; ++k) {
                        ch = s.charAt(i++);
                        switch (ch) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9': {
                                cint = (cint << 4) + ch - 48;
                                continue;
                            }
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F': {
                                // Letters in either case map to 10 through 15, so F adds 10 + 70 -
                                // 65 = 15.
                                cint = (cint << 4) + 10 + ch - 65;
                                continue;
                            }
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f': {
                                cint = (cint << 4) + 10 + ch - 97;
                                continue;
                            }
                            default: {
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                            }
                        }
                    }
                    res.append((char)cint);
                    continue;
                }
                if (ch == 't') {
                    ch = '\t';
                }
                else if (ch == 'r') {
                    ch = '\r';
                }
                else if (ch == 'n') {
                    ch = '\n';
                }
                else if (ch == 'f') {
                    ch = '\f';
                }
                else if (ch == 'b') {
                    ch = '\b';
                }
                res.append(ch);
                continue;
            }
            res.append(ch);
        }
        return res.toString();
    }

    /**
     * 格式化json字符串
     *
     * @param jsonStr
     *            需要格式化的json串
     * @return 格式化后的json串
     */
    public static String formatJson(String jsonStr) {
        // If any step throws, jsonStr keeps the value passed in, so the caller gets the
        // unformatted text back.
        try {
            StringBuffer sb = new StringBuffer();
            char current = '\0';
            // 缩进层级
            int indent = 0;
            for (int i = 0; i < jsonStr.length(); i++) {
                current = jsonStr.charAt(i);
                // 上一次输出以换行结束时补上缩进
                if(indent > 0 && '\n' == sb.charAt(sb.length()-1)){
                    sb.append(indent(indent));
                }
                // 遇到{ [换行,并且增加缩进
                switch (current) {
                    // For {"a":[1]} the result is {, then tab "a":[, then two tabs and 1, then tab
                    // ], then }, each on its own line.
                    case '{':
                    case '[':
                        sb.append(current + "\n");
                        indent++;
                        break;
                    case '}':
                    case ']':
                        // 换行,并且减少缩进
                        sb.append("\n");
                        // The closing character sits one level out from the contents it closes.
                        indent--;
                        sb.append(indent(indent));
                        sb.append(current);
                        break;
                    case ',':
                        // 换行
                        sb.append(current + "\n");
                        break;
                    default:
                        sb.append(current);
                }
            }
            jsonStr = sb.toString();
        } catch (Exception e) {
            // ignore it

        }
        return jsonStr;
    }

    /**
     * 增加缩进的空格 TAB
     *
     * @param number 缩进层级
     * @return 由对应数量的 TAB 组成的字符串
     */
    private static String indent(int number) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < number; i++) {
            s.append("\t");
        }
        return s.toString();
    }
}
