package com.beldatra.lmt.util;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 
 * <pre>
 * Util for string processing
 * </pre>
 */
public abstract class StringUtils {
    /**
     * Graphics interface
     * */
    private static FontMetrics metrics;
    /** Buffer used */
    private static Graphics2D standardGraphics = (new BufferedImage(10, 10,
            BufferedImage.TYPE_INT_ARGB)).createGraphics();

    static {
        // Font metrics come from an offscreen image's default font, so measured widths do not
        // depend on any on-screen component's font.
        metrics = standardGraphics.getFontMetrics();
    }

    /**
     * Null String is Empty
     * 
     * @param str
     *            String
     * @return true if the string is null or length is 0 else false
     */
    public static boolean isEmpty(String str) {
        return ((str == null) || (str.length() == 0));
    }

    /**
     * Check the string is not empty or not
     * 
     * @param str
     *            the string to be checked <br>
     *            the string null or length is not zero to be false,else to be
     *            true
     * @return the result of the string check true or false
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Compare Strings
     * 
     * @param str1
     *            String1
     * @param str2
     *            String2
     * @return compare result
     */
    public static boolean equals(String str1, String str2) {
        return ((str1 == null) ? (str2 == null) : str1.equals(str2));
    }

    /**
     * Compare Strings ignore case
     * 
     * @param str1
     *            String1
     * @param str2
     *            String2
     * @return compare result
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        return ((str1 == null) ? (str2 == null) : str1.equalsIgnoreCase(str2));
    }

    /**
     * Compare Strings Head ignore case
     * 
     * @param str
     *            String1
     * @param prefix
     *            String2
     * @return compare result
     */
    public static boolean startsWithIgnoreCase(String str, String prefix) {
        // Both arguments must be non-null, or this throws NullPointerException, unlike equals and
        // equalsIgnoreCase above.
        return (str.toUpperCase().startsWith(prefix.toUpperCase()));
    }

    /**
     * Add insertString at point of suitable,which according to the breakpoint
     * in transferring process,according to the width of the entire screen is
     * resolution ,not according to the specific JTextFiled control
     * 
     * @param inputSting
     *            inputString
     * @param insertString
     *            insertString
     * @return String the string which is separeted
     */
    public static String separateStringWith(String inputSting,
            String insertString) {
        // Uses half the screen width in pixels, for example 960 on a 1920-pixel screen, not the
        // width of any control.
        int showWidth = (int) (Toolkit.getDefaultToolkit().getScreenSize()
                .getWidth()) / 2;
        return separateStringWith(inputSting, showWidth, insertString);
    }

    /**
     * @param inputSting
     *            inputString
     * @param showWidth
     *            Width
     * @param insertString
     *            inserted String
     * @return Separated string
     */
    public static String separateStringWith(String inputSting, int showWidth,
            String insertString) {
        Iterator iterator = separateString(inputSting, showWidth).iterator();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            // insertString is appended after every piece, including the last, so the result always
            // ends with it.
            buffer.append(iterator.next());
            buffer.append(insertString);
        }
        return buffer.toString();
    }

    /**
     * The general function of separateString, which according to the
     * breakpoint in transferring process, in order to reshape the text fit
     * into the given width.
     * 
     * @param inputSting
     *            inputString
     * @param showWidth
     *            Width
     * @return List of strings
     */
    public static List<String> separateString(String inputSting, int showWidth) {
        List<String> list = Collections
                .synchronizedList(new ArrayList<String>());
        // Text that fits is kept whole, even if it contains "\n"; line breaks are only split when
        // the text is too wide.
        if (metrics.stringWidth(inputSting) <= showWidth) {
            list.add(inputSting);
        } else {
            Iterator iterator = separateStringInitial(inputSting, "\n")
                    .iterator();

            while (iterator.hasNext()) {
                String iteratorSting = iterator.next().toString();
                Iterator particulars = separateStringParticular(
                        iteratorSting, showWidth).iterator();
                while (particulars.hasNext()) {
                    list.add(particulars.next().toString());
                }
            }
        }
        return list;
    }

    /**
     * Transferred to a new line will not begin over the breakpoint，not change
     * the case of the breakpoint
     * 
     * @param inputSting
     *            inputString
     * @param insertString
     *            insertString
     * @return List of strings
     */
    private static List<String> separateStringInitial(String inputSting,
            String insertString) {
        ArrayList<String> list = new ArrayList<String>();
        String rest = inputSting;
        // Splits on single-character separators only, because the rest resumes at i + 1. Example:
        // "a\n\nb" gives "a", "", "b", so empty lines are kept.
        if (rest.indexOf(insertString) == -1) {
            list.add(inputSting);
        } else {
            while (rest.indexOf(insertString) != -1) {
                int i = rest.indexOf(insertString);
                inputSting = rest.substring(0, i);
                rest = rest.substring(i + 1);
                list.add(inputSting);
            }
            list.add(rest);
        }

        return list;
    }

    /**
     * @param iteratorSting
     *            iteratorSting
     * @param showWidth
     *            Width
     * @return List of strings
     */
    private static List<String> separateStringParticular(String iteratorSting,
            int showWidth) {
        List<String> list = Collections
                .synchronizedList(new ArrayList<String>());
        if (metrics.stringWidth(iteratorSting) <= showWidth) {
            list.add(iteratorSting);
            return list;
        }
        // The spaces are kept as their own tokens, so joining the pieces again gives back the
        // original spacing.
        Iterator iterator = devideString(iteratorSting, " ").iterator();
        StringBuffer current = new StringBuffer("");

        while (iterator.hasNext()) {
            String subContent = iterator.next().toString();
            current.append(subContent);
            // A loop, not an if: one long token can overflow several times in a row.
            while (metrics.stringWidth(current.toString()) > showWidth) {
                String[] parts = splitString(current.toString(),
                        showWidth);
                list.add(parts[0]);
                current = new StringBuffer(parts[1]);
            }
        }
        // An empty remainder is dropped, but pieces added inside the loop can still end with a
        // space.
        if (current.toString().length() > 0) {
            list.add(current.toString());
        }
        return list;
    }

    /**
     * Split string according to breakpoint
     * 
     * @param inputSting
     *            inputString
     * @param insertString
     *            separateString
     * @return List of strings
     */
    private static List<String> devideString(String inputSting,
            String insertString) {
        StringTokenizer tokenizer = new StringTokenizer(inputSting,
                insertString, true);
        List<String> list = Collections
                .synchronizedList(new ArrayList<String>());
        while (tokenizer.hasMoreElements()) {
            list.add(tokenizer.nextToken());
        }
        return list;
    }

    /**
     * 
     * <pre>
     * The corresponding string is carried out feed processing,each line character by character to be received
     * </pre>
     * 
     * @param inputSting
     *            inputString
     * @param showWidth
     *            The width of the displayed string
     * @return two strings: the head fitting the width and the rest
     */
    private static String[] splitString(String inputSting, int showWidth) {
        String[] parts = new String[] { inputSting, "" };

        char[] chars = inputSting.toCharArray();
        int j = 0;

        try {
            for (int k = 0; k <= chars.length; k++) {
                // k is the first length whose width goes past showWidth. The head is cut before
                // it, then moved back so an ASCII word is not split.
                if (metrics.charsWidth(chars, 0, k) > showWidth) {
                    k = Math.max(k - 1, 1);
                    j = k;

                    while (isChar(chars[k])) {
                        k--;
                        // If every earlier character is part of the word, the break falls back to
                        // the width cut at j, so the head is never empty.
                        if (k == 0) {
                            k = j;
                            break;
                        }
                    }
                    parts[0] = inputSting.substring(0, k);
                    parts[1] = inputSting.substring(k);
                    break;
                }
            }
        } catch (Exception exception) {
            // j is 0 if the error came before any overflow, which makes the whole string the tail.
            parts[0] = inputSting.substring(0, j);
            parts[1] = inputSting.substring(j);
        }

        return parts;
    }

    /**
     * <pre>
     * Judging whether a character is a non-whitespace ASCII character
     * </pre>
     * 
     * @param c
     *            Character parameters
     * @return True:The character is non-whitespace ASCII False:otherwise
     */
    private static boolean isChar(char c) {
        // Characters above 127, such as CJK text, are treated as break points, so lines can break
        // between any two of them.
        return c <= 127 && !Character.isWhitespace(c);
    }
}
