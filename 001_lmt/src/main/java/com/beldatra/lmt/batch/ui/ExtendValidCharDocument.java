package com.beldatra.lmt.batch.ui;

import com.beldatra.iview.templates.textfield.ValidCharDocument;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.StringUtils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Allow the cut and paste of text that has carriage returns in the stream;
 * only the text before the first line break is inserted.
 */
public class ExtendValidCharDocument
        extends ValidCharDocument {

   private static final long serialVersionUID = 1L;

   public ExtendValidCharDocument() {
      super();

   }

   public ExtendValidCharDocument(int maxlen) {
      super(maxlen);

   }

   public ExtendValidCharDocument(int maxlen, String okChars) {
      super(maxlen, okChars);

   }

   @Override
   public void insertString(int offs, String str, AttributeSet a) {

      // Null or empty input inserts nothing.
      if (StringUtils.isEmpty(str)) {
         return;
      }

      // Truncate at the first carriage return, then at the first line feed, so only the first line
      // is inserted. For "ab\r\ncd" this gives "ab"; text starting with a break becomes empty.
      int point = str.indexOf("\r");
      if (0 <= point) {
         str = str.substring(0, point);
      }

      point = str.indexOf("\n");
      if (0 <= point) {
         str = str.substring(0, point);
      }

      // A rejected insert is traced and swallowed, so callers never see BadLocationException.
      try {
         super.insertString(offs, str, a);
      } catch (BadLocationException ex) {
         DebugTracer.trace(ex);
      }
   }
}
