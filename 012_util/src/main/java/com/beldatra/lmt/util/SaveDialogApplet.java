/*
 * Applet that turns a "dataStr" page parameter into CSV text and writes it to a file the user
 * picks. init sets the locale from the page language and reads the path parameters. It then builds
 * the text in saveStr and the proposed name in defaultName, and opens the save dialog. The dialog
 * reopens when the user declines to overwrite an existing file. If "showFilePath" is "SHOW", the
 * saved path is reported back to the page.
 */
package com.beldatra.lmt.util;

import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import netscape.javascript.JSObject;

import sun.awt.AppContext;

public class SaveDialogApplet extends LmtParentApplet
{
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so the last chosen folder is shared by instances in the same class loader. It
	 * becomes the starting folder of the next dialog.
	 */
	protected static String oldFilePath = System.getProperty("user.dir");
	protected String saveStr = "";
	protected String defaultName="";
	protected Locale newLocale;
	protected String language;
	protected boolean showPath = false;

	@Override
	public void init()
	{

		try
		{
			JSObject jsObj = JSObject.getWindow(this);
			if (jsObj != null)
			{
				language = (String) (jsObj.eval("javaCallBack_getLanguage()"));
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, TraceResUtil.getString("FAILException"));
		}
		// Only "cn" selects Locale.CHINA. A null language, which is left when the JavaScript call
		// fails, selects Locale.US.
		newLocale = "cn".equals(language) ? Locale.CHINA : Locale.US;
		Locale.setDefault(newLocale);
		AppContext.getAppContext().put("JComponent.defaultLocale", newLocale);

		oldFilePath = getParameter("defaultPath");
		String isShowFile = getParameter("showFilePath");
		if ("SHOW".equals(isShowFile))
		{
			showPath = true;
		}
		initDataStr();
		saveAction();
	}

	protected void initDataStr() {
		String dataStr = getParameter("dataStr");
		// "@" stands for a space and "&" for ">". ";" separates the rows: the first is the header,
		// the last carries the file name, and the ones between are data rows.
		String[] dataStrs = dataStr.replaceAll("@", " ").replaceAll("&", ">").split(";");
		// generate string
		StringBuffer tempStr = new StringBuffer();
		tempStr.append('"');
		int length = dataStrs.length;
		for (int i = 0; i < length; i++)
		{
			// Checked before the last-segment case. A single segment is therefore read as the
			// header, and defaultName stays "".
			if (i == 0)
			{
				String[] titles = dataStrs[i].split(",");
				// title row
				int titlesLen = titles.length;
				for (int j = 0; j < titlesLen; j++)
				{
					if (j < titlesLen - 1)
					{
						// Blank headers are skipped except the last one, which always closes the
						// quoted row.
						if (titles[j].trim().length() == 0)
						{
							continue;
						}
						// Every header is quoted. "Name,Age" becomes "\"Name\",\"Age\"\r\n", where
						// the opening quote is the one added before the loop.
						tempStr = tempStr.append(titles[j] + "\",\"");
					}
					else
					{
						tempStr = tempStr.append(titles[j] + "\"\r\n");
					}

				}
			}
			else if (i == length - 1)
			{
				DebugTracer.trace("dataStrs[i]="+dataStrs[i]);
				// The text after the first "$" is kept. With no "$", indexOf gives -1 and the
				// whole segment is kept. For example, "x$report" gives "report_" followed by the
				// timestamp.
				defaultName = dataStrs[i].substring(dataStrs[i].indexOf("$")+1) + "_" + getCurrentTime();
				DebugTracer.trace("defaultName="+defaultName);
			}
			else
			{
				// Data rows are copied as they are, unquoted, and each ends with CRLF.
				tempStr = tempStr.append(dataStrs[i] + "\r\n");
			}
		}
		saveStr = tempStr.toString();
	}

	protected String getCurrentTime()
	{
		Date date = new Date(System.currentTimeMillis());
		// Uses only digits and hyphens, so the stamp can be part of a file name.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return format.format(date);
	}


	protected void saveAction()
	{
		MyFileChooser fileChooser = new MyFileChooser(oldFilePath);
		// only support file save
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Turning off "All files" means the selected filter is always an MFileFilter, which
		// showSaveDlg casts to.
		fileChooser.setAcceptAllFileFilterUsed(false);
		JTextField textField = MyFileChooser.getTextField(fileChooser);
		if (textField != null)
		{
			textField.setText(defaultName);
		}
		getFileType(fileChooser);

		// showSaveDlg returns true only after the user declines to overwrite a file, so the dialog
		// reopens. Cancel or a finished save ends the loop.
		while (showSaveDlg(fileChooser))
			;
	}


	public void getFileType(MyFileChooser fileChooser)
	{
		String localLanguage = getLocalUnicode();
		// Both filters add the ".csv" suffix and differ only in label. The initial selection
		// follows the platform file.encoding, with GBK choosing the plain CSV filter.
		MFileFilter defFilter = new MFileFilter("csv", "CSV files");
		MFileFilter utf8Filter = new MFileFilter("csv", "UTF-8 CSV files");
		fileChooser.addChoosableFileFilter(defFilter);
		fileChooser.addChoosableFileFilter(utf8Filter);
		if ("GBK".equalsIgnoreCase(localLanguage))
		{
			fileChooser.setFileFilter(defFilter);
		}
		else
		{
			fileChooser.setFileFilter(utf8Filter);
		}
	}

	// platform default file encoding
	public static String getLocalUnicode()
	{
		return System.getProperty("file.encoding");
	}

	protected boolean showSaveDlg(MyFileChooser fileChooser)
	{
		int iReturnVal = fileChooser.showSaveDialog(this);
		if (JFileChooser.APPROVE_OPTION == iReturnVal)
		{
			File file = fileChooser.getSelectedFile();
			oldFilePath = file.getParent();
			// encoding chosen in the dialog

			String saveFileEncoding = fileChooser.getEncoding();
			// get extension
			String fileSuffix = ((MFileFilter) fileChooser.getFileFilter()).getExtName();

			// get file name
			String fileName = file.getPath();
			// The suffix is added when missing, so "out" becomes "out.csv".
			if (!fileName.endsWith(fileSuffix))
			{
				fileName = fileName + fileSuffix;
			}

			// repeat file save
			File repeatChk = new File(fileName);
			if (repeatChk.exists())
			{
				int ret = JOptionPane.showConfirmDialog(this, TraceResUtil.getString("RepeatFileWarning"),
						TraceResUtil.getString("SaveReport"),
						JOptionPane.OK_CANCEL_OPTION);
				if (ret != JOptionPane.OK_OPTION)
				{
					// Returning true makes saveAction show the dialog again.
					return true;
				}
			}
			saveDataToFile(fileName, saveFileEncoding);
		}
		return false;
	}

	protected String saveDataToFile(String strFileName, String saveFileEncoding)
	{
		String ret = "";
      FileOutputStream fileOutStream = null;
      try
		{
			// Opened with append false, so an existing file is replaced.
			fileOutStream = new FileOutputStream(new File(strFileName), false);
			// The whole text is encoded with the encoding from the dialog.
			fileOutStream.write(saveStr.getBytes(saveFileEncoding));
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, TraceResUtil.getString("saveFileFailed") + e.toString());
			// The returned value is "" on success and the exception message on failure.
			ret = e.getMessage();
		  DebugTracer.trace(4, "SaveDialogApplet", "saveDataToFile", ret);
		}
		finally
      {
			if (fileOutStream != null)
         {
				try
				{
					fileOutStream.close();
					if (showPath)
               {
						// Backslashes and quotes are escaped so that the path can sit in a
						// JavaScript string literal. For example, C:\out.csv becomes C:\\out.csv.
						// This runs whenever the stream was opened, after it is closed.
						String str = strFileName.replace("\\", "\\\\").replace("\"", "\\\"");
						LmtUtil.evalJS(this, "javaCallBackShowFilePath(\"" + str + "\")");
					}
				}
				catch (Exception e1)
            {
               DebugTracer.trace(4, "SaveDialogApplet", "fileOutStream.close()",
                                 e1.getMessage());
				}
         }
      }
		return ret;
	}
}
