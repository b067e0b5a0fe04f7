/*
 * Decrypts a password-protected container file into the plain file packed inside it. A modal Swing
 * dialog collects the password, and the file's 168-byte header supplies a salt, an AES IV and a
 * check value. The key is the HMAC-SHA256 of the password under that salt. Once the SHA-256 of the
 * key matches the check value, the rest of the file is AES-CBC decrypted into a sibling .zip,
 * whose entries are extracted beside it. showSecretPwDialog must run before decryptXmlFile,
 * because getPassword reads the field that the dialog creates, and the header must be read from
 * the shared input stream before the body loop starts.
 */
package com.beldatra.lmt.util.decryptFile;

import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtJPasswordField;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.Normalizer;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FileUtils;

/**
 * Keeps one decryption's state in fields, so an instance handles one file at a time; calling
 * decryptXmlFile again first deletes the previous result.
 */
@SuppressWarnings("restriction")
public class DecryptFile {
	
    private File ecfFile = null;
    
    private ZipFile zipFile = null;

	/**
	 * When false, an archive with any entry whose name ends in .txt (any case) makes
	 * decryptXmlFile return the encrypted file itself instead of extracting that entry.
	 */
	private boolean isDecryptTxt;

	/**
	 * Result of the last extraction: the last entry written, or ecfFile after the .txt shortcut.
	 */
	private File decryptFile = null;
	
	private ResourceBundle res = null;
	
	/**
	 * Read size for the body loop; it is a multiple of the 16-byte AES block, which NoPadding
	 * needs on every update call.
	 */
	private final int DATA_BLOCK_SIZE = 1024;

	/**
	 * Without padding each cipher call outputs exactly as many bytes as it takes in, so the
	 * decrypted zip is as long as the encrypted body.
	 */
	private static String CIPHER_ALGORITHM = "AES/CBC/NoPadding";
	
	public static final String KEY_ALGORITHM = "AES";
	
	private FileInputStream input = null;// 用于读取源文件数据	
	private FileOutputStream output = null; //写解密后的数据（临时zip文件）
	
	private InputStream inputStream = null;
	
	private FileOutputStream outstream = null;
	
	/**
	 * Header values filled by handleFileHead: rand is the HMAC key, ivValue the CBC IV, and
	 * ekPromptValue the expected SHA-256 of the derived key.
	 */
	private byte[] rand = null;
	
	private byte[] ivValue = null;
	
	private byte[] ekPromptValue = null;
	
	private byte[] cfMacVaule = null;
	
	/**
	 * Derived key of 32 bytes from HMAC-SHA256, so the cipher runs AES-256.
	 */
	private byte[] secretKey = null;
	
	// 是否显示消息
	private boolean isShowMessage = true;
	
	protected JDialog dialog = null;
	
	/**
	 * Set by the dialog buttons: true after Cancel, false after OK; closing the window keeps the
	 * last value.
	 */
	private boolean isRet = false;
	
    /**
     * Created along with the dialog panel; it is null until showSecretPwDialog has built a dialog.
     */
    protected LmtJPasswordField secretKeyField = null;
	
	/**
	 * 带参数的构造函数
	 * @param ecfFile
	 * @param res
	 * @param isDecryptTxt
	 */
	public DecryptFile(File ecfFile, ResourceBundle res, boolean isDecryptTxt) {
		this.ecfFile = ecfFile;
		this.res = res;
		this.isDecryptTxt = isDecryptTxt;
	}
	
	/**
	 * 解密
	 * @return
	 */
	public File decryptXmlFile() {
		try {
			isShowMessage = true;
			String filePath = ecfFile.getCanonicalPath();
			// Swaps the last four characters for .zip, e.g. /data/a.ecf becomes /data/a.zip; a
			// stale file of that name is removed first.
			String zipFilePath = filePath.substring(0, filePath.length() - 4) + ".zip";
			File zFile = new File(zipFilePath);

			if (zFile.exists()) {
				zFile.delete();
			}
			// Removes the output of an earlier call on this instance, but never the source file,
			// which is what decryptFile holds after the .txt shortcut.
			if (null != decryptFile && decryptFile.exists() && !decryptFile.equals(ecfFile)) {
				decryptFile.delete();
			}

			input = new FileInputStream(ecfFile);
			// verifySK consumes the header from input, so the loop below starts at the first body
			// byte.
			if (!verifySK()) {
				JOptionPane.showMessageDialog(null,
						res.getString("wrongCountersign"),
						res.getString("Prompt"),
						JOptionPane.INFORMATION_MESSAGE);
				// Cleared so the caller knows a message was already shown and need not show
				// another.
				isShowMessage = false;
				return null;
			}

			output = new FileOutputStream(zFile);
			byte[] unitByte = new byte[DATA_BLOCK_SIZE];
			IvParameterSpec iv = new IvParameterSpec(ivValue);
			Cipher cip = Cipher.getInstance(CIPHER_ALGORITHM);

			cip.init(Cipher.DECRYPT_MODE, toKey(secretKey, KEY_ALGORITHM), iv);
			int inLen;
			// Counts down from the whole file length, header included, by each chunk read; doFinal
			// replaces update once the count is at most one buffer.
			long bytesToRead = ecfFile.length();

			while ((inLen = input.read(unitByte)) > 0) {
				int outLen = cip.getOutputSize(inLen);
				int bytesOut;
				byte[] cryptBytes = new byte[outLen];
				if (bytesToRead <= unitByte.length) {
					bytesOut = cip.doFinal(unitByte, 0, inLen, cryptBytes, 0);
				} else {
					bytesOut = cip.update(unitByte, 0, inLen, cryptBytes, 0);
				}
				output.write(cryptBytes, 0, bytesOut);
				bytesToRead -= inLen;
			}

			// Streams are closed and nulled before extraction so the zip can be read and deleted,
			// and so the finally block does not close them again.
			output.close();
			output = null;
			input.close();
			input = null;
			decompressZip(zFile);
			// The intermediate zip is removed after decompressZip returns, whether or not
			// extraction succeeded, since decompressZip traces its own failures.
			zFile.delete();

			return decryptFile;
		} catch (InvalidKeyException ke) {
			// A key that the cipher or MAC rejects ends here with the file-error message; any
			// other failure is only traced and returns null with isShowMessage still true.
			JOptionPane.showMessageDialog(null,
					res.getString("securityFileError"),
					res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
			isShowMessage = false;
			return null;
		} catch (Exception e) {
			DebugTracer.trace(e);
			return null;
		} finally {
			closeZipStream(zipFile);
			closeFileInputStream(input);
			closeFileOutputStream(output);
			closeInputStream(inputStream);
			closeFileOutputStream(outstream);
		}
	}

	/**
	 * 关闭压缩流
	 * @param z
	 */
	private void closeZipStream(ZipFile z) {
		try {
			if (null != z) {
				z.close();
			}
		} catch (Exception e) {
			DebugTracer.trace(e);
		}
	}

	/**
	 * 关闭文件输入流
	 * @param fileInput
	 */
	private void closeFileInputStream(java.io.FileInputStream fileInput) {
		try {
			if (null != fileInput) {
				fileInput.close();
			}
		} catch (Exception e) {
			DebugTracer.trace(e);
		}
	}

	/**
	 * 关闭文件输出流
	 * @param fileoutput
	 */
	private void closeFileOutputStream(FileOutputStream fileoutput) {
		try {
			if (null != fileoutput) {
				fileoutput.close();
			}
		} catch (Exception e) {
			DebugTracer.trace(e);
		}
	}

	/**
	 * 关闭输如流
	 * @param input
	 */
	private void closeInputStream(InputStream input) {
		try {
			if (null != input) {
				input.close();
			}
		} catch (Exception e) {
			DebugTracer.trace(e);
		}
	}

	/**
	 * Decrypts a whole buffer in one call with the header IV, so handleFileHead must have run;
	 * with NoPadding, src length must be a multiple of 16.
	 */
	public byte[] decryptAES(Key keySpec, byte[] src) throws NoSuchPaddingException, NoSuchAlgorithmException,
	    	InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, NoSuchProviderException {
		IvParameterSpec iv = new IvParameterSpec(ivValue);
		Cipher cip = Cipher.getInstance(CIPHER_ALGORITHM);
		cip.init(Cipher.DECRYPT_MODE, keySpec, iv);
		byte[] res = cip.doFinal(src);
		return res;
	}


	private void handleFileHead() throws IOException {
		// Reads the fixed header from the start of input; a short read leaves the tail of the
		// buffer zero.
		byte[] bytes = new byte[168];
		int read = input.read(bytes);
		// On an empty file the header fields keep their previous values, which are null on first
		// use.
		if (read == -1) {
			return;
		}
		// Positions are 1-based and inclusive: salt 3-34, IV 35-50, key check 53-84, and MAC
		// 133-164.
		rand = subByte(bytes, 3, 34, 32);
		ivValue = subByte(bytes, 35, 50, 16);
		ekPromptValue = subByte(bytes, 53, 84, 32);
		cfMacVaule = subByte(bytes, 133, 164, 32);
	}

	/**
	 * Copies positions Start..end, counted from 1, into a new array; length must equal
	 * end-Start+1, e.g. 35..50 gives the 16 bytes at indices 34 to 49.
	 */
	private byte[] subByte(byte[] bytes, int Start, int end, int length) {
		byte[] retBytes = new byte[length];
		int i;
		for (i = Start; i <= end; i++) {
			retBytes[i - Start] = bytes[i - 1];
		}
		return retBytes;
	}

	/**
	 * The header salt is the HMAC key and the password bytes are the message, so the key depends
	 * on both.
	 */
	public static byte[] encodeHmacSHA256(byte[] data, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException {
		Key k = toKey(key, "HmacSHA256");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(k);
		return mac.doFinal(data);
	}

	private static Key toKey(byte[] key, String algorithm) {
		SecretKeySpec secretKey = new SecretKeySpec(key, algorithm);
		return secretKey;

	}

	public byte[] encodeSHA256(byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	private byte[] generateSKFromCountersign() throws NoSuchAlgorithmException, InvalidKeyException {
		// getBytes uses the platform default charset, so a key derived from a non-ASCII password
		// depends on that charset.
		return encodeHmacSHA256(getPassword().getBytes(), rand);
	}

	/**
	 * Reads the header, derives the key and keeps it in secretKey, then checks its digest against
	 * the stored 32-byte value; a wrong password returns false before any body is decrypted.
	 */
	private boolean verifySK() throws NoSuchAlgorithmException,
	    	InvalidKeyException, IOException {
		handleFileHead();
		secretKey = generateSKFromCountersign();

		byte[] summary = encodeSHA256(secretKey);
		if (!(new String(summary, "ASCII").equals(new String(ekPromptValue, "ASCII")))) {
			return false;
		}
		return true;
	}

	/**
	 * 解压缩
	 * @param file
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public void decompressZip(File file) {
		// Extracts each entry into the zip's own directory, overwriting files of the same name;
		// decryptFile ends as the last entry written.
		if (file.exists()) {
			InputStream is = null;
			ZipFile zf = null;
			try {
				// Entry names are decoded as GBK.
				zf = new ZipFile(file, "GBK");
				// ZipEntry就标识压缩文件的详细信息。
				Enumeration<ZipArchiveEntry> en = zf.getEntries();
				while (en.hasMoreElements()) {
					ZipArchiveEntry ze = en.nextElement();
					String entryFileName = ze.getName();
					// 文件名统一为NFC形式
					entryFileName = Normalizer.normalize(entryFileName, Normalizer.Form.NFC);
					// The check runs per entry in order, so entries before the .txt one are
					// already extracted when this returns.
					if (entryFileName.toUpperCase().endsWith(".TXT") && !isDecryptTxt) {
						decryptFile = ecfFile;
						zf.close();
						return;
					}
					String entryFilePath = file.getParent() + File.separator + entryFileName;
					// An entry whose canonical path leaves the zip's directory, e.g. ../x.txt,
					// raises an IOException; the outer catch traces it, and later entries are not
					// extracted.
					String baseDirPath = new File(file.getParent()).getCanonicalPath() + File.separator;
					File entryFile = FileUtils.getFile(entryFilePath);
					if (!entryFile.getCanonicalPath().startsWith(baseDirPath)) {
						throw new IOException("Zip entry is outside of the target directory: " + entryFileName);
					}
					byte[] buffer = new byte[1024];
					is = zf.getInputStream(ze);
					decryptFile = entryFile;
					FileOutputStream os = new FileOutputStream(decryptFile);
					try {
						if (null != is) {
							int inLen;
							while ((inLen = is.read(buffer)) > -1) {
								os.write(buffer, 0, inLen);
								os.flush();
								// Pauses 1 ms after each 1 KB written; an interrupt ends
								// extraction through the outer catch.
								Thread.sleep(1);
							}
						}
					} catch (IOException e) {
						DebugTracer.trace(e);
					} finally {
						// 关闭单个条目输出输入流
						if (null != os) {
							os.close();
						}
						if (null != is) {
							is.close();
						}
					}
				}
			} catch (Exception e) {
				DebugTracer.trace(e);
			} finally {
				// 关闭整个压缩文件输出输入流
				try {
					if (null != is) {
						is.close();
					}
					if (null != zf) {
						zf.close();
					}
				} catch (IOException e) {
					DebugTracer.trace(e);
				}
			}
		}
	}
	
	/**
	 * Shows the modal password dialog and blocks until it is hidden, returning true after Cancel
	 * and false after OK. The dialog is reused while the owner frame stays the same, keeping the
	 * text already typed; otherwise it is rebuilt with a fresh field.
	 */
	public boolean showSecretPwDialog(Component co) {
		Frame owner = (Frame) SwingUtilities.getWindowAncestor(co);
		if (dialog == null || (dialog != null && !dialog.getOwner().equals(owner))) {
			dialog = createDialog(owner);
		}

		ScreenToolKit.centerLocateToScreen(dialog);
		dialog.setVisible(true);
		return isRet;
	}
	
	
	/**
	 * False when decryptXmlFile has already shown the user a message for its last failure.
	 */
	public boolean isShowMessage() {
		return isShowMessage;
	}
	
	// 创建一个面板
    private JPanel secretPanel() {
        JPanel secretPanel = new JPanel();
        secretPanel.setForeground(Color.GRAY);
        secretPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        JLabel secretKeyLabel = new JLabel(res.getString("secretKeyLabel"), SwingConstants.LEFT);
        secretKeyLabel.setPreferredSize(new Dimension(120, 20));
        secretKeyLabel.setForeground(Color.RED);
        secretKeyField = new LmtJPasswordField();
        secretKeyField.setPreferredSize(new Dimension(150, 20));

        secretPanel.add(secretKeyLabel);
        secretPanel.add(secretKeyField);
        
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        JPanel btnPanel = new JPanel();
        JButton okBtn = new JButton(TraceResUtil.getString("STR_OKButton"));
        okBtn.setPreferredSize(new Dimension(75, 20));
        JButton cnlBtn = new JButton(TraceResUtil.getString("STR_CancelButton"));
        cnlBtn.setPreferredSize(new Dimension(75, 20));
        btnPanel.add(okBtn);
        btnPanel.add(cnlBtn);
        bottomPanel.add(btnPanel, BorderLayout.EAST);
        
        // OK only hides the dialog; getPassword reads the password from secretKeyField later.
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	isRet = false;
            	dialog.setVisible(false);
            }
        });

        cnlBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	isRet = true;
            	dialog.setVisible(false);
            }
        });
        
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(secretPanel, BorderLayout.NORTH);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);
        
        return mainPanel;
    }

    /**
     * Modal, so setVisible(true) in showSecretPwDialog waits for a button; the fixed 320x100 size
     * overrides the packed size.
     */
    private JDialog createDialog(Frame owner) {
        JDialog result = new JDialog(owner, res.getString("secretKeyLabel"), true);
        // The dialog is hidden rather than disposed, so it can be shown again.
        result.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        result.getContentPane().add(secretPanel(), BorderLayout.CENTER);
        result.pack();
        result.setSize(320, 100);
        return result;
    }
	
	   /**
     * 当前用户输入的可能密码
     *
     * @return
     */
    public String getPassword() {
        // An empty field gives an empty password, which still derives a key and then fails the
        // check.
        StringBuilder pwd = new StringBuilder();
        char[] pwdChar = secretKeyField.getPassword();
        if (null != pwdChar) {
            for (char c : pwdChar) {
                pwd.append(c);
            }
        }
        return pwd.toString();
    }
}
