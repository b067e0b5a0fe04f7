/*
 * Decrypts an H-XML .ecf file into a plain file next to it, after checking a secret key typed into
 * a modal dialog. showSecretPwDialog must run first because it builds the password field.
 * decryptXmlFile then opens the file and reads the 168-byte header into the rand, IV, EK-Prompt
 * and MAC fields. It derives the key as HMAC-SHA256 of the typed password keyed by rand, and goes
 * on only when that key's SHA-256 digest equals EK-Prompt. The rest is decrypted with
 * AES/CBC/NoPadding in 1024-byte blocks, and trailing padding is stripped from the last block.
 * Header values are held in fields shared by several methods, so decryptAES depends on a previous
 * header read.
 */
package com.beldatra.lmt.maintenance.view.batchConfiguration;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtJPasswordField;
import com.beldatra.lmt.util.ScreenToolKit;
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
import java.util.ResourceBundle;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * 解密文件类
 * 
 */

public class DecryptFile {

	// H-XML配置文件
	private File ecfFile = null;

	// ZIP文件
	private ZipFile zipFile = null;

	// 资源文件
	private ResourceBundle res = null;

	// 文件块大小
	private final int DATA_BLOCK_SIZE = 1024;

	// AES/CBC/NoPadding，指定AES的CBC模式、无填充
	private static String CIPHER_ALGORITHM = "AES/CBC/NoPadding";

	// 密钥算法
	public static final String KEY_ALGORITHM = "AES";

	/**
	 * Stream over the .ecf file; handleFileHead reads the header from this same stream, so the
	 * decryption loop starts at the first byte after it.
	 */
	private FileInputStream input = null;

	private FileOutputStream output = null;

	private InputStream inputStream = null;

	private FileOutputStream outstream = null;

	// 随机数
	private byte[] rand = null;

	// IV向量
	private byte[] ivValue = null;

	// 秘密键的摘要值即EK-Prompt
	private byte[] ekPromptValue = null;

	// CF明文MAC
	private byte[] cfMacVaule = null;

	// 秘密键SK-Prompt
	private byte[] secretKey = null;

	// 判断是否显示消息
	private boolean isShowMessage = true;

	// 输入秘密键窗口
	protected JDialog dialog = null;

	// 按钮操作
	private boolean isRet = false;

	// 秘密键
	protected LmtJPasswordField secretKeyField = null;

	public DecryptFile(File ecfFile, ResourceBundle res) {
		this.ecfFile = ecfFile;
		this.res = res;
	}

	/**
	 * 解密文件
	 * 
	 * @return
	 */
	public File decryptXmlFile() {

		try {

			// Reset on every call; it is set false only where this class has already shown its own
			// prompt, so the caller can skip a second message.
			isShowMessage = true;

			String filePath = ecfFile.getAbsolutePath();

			// Drops the last four characters, so site.xml.ecf decrypts to site.xml; any existing
			// file at that path is deleted first.
			String xPath = filePath.substring(0, (filePath.length() - 4));

			File file = new File(xPath);

			if (file.exists()) {

				file.delete();
			}

			// Opened before verifySK because the header is read from this stream.
			input = new FileInputStream(ecfFile);

			// 检验秘密键，错误退出
			if (!verifySK()) {

				JOptionPane.showMessageDialog(null, res
						.getString("wrongCountersign"), res
						.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
				isShowMessage = false;
				// No output file has been created on this path, but the old target was already
				// deleted above.
				return null;
			}

			output = new FileOutputStream(file);

			byte[] unitByte = new byte[DATA_BLOCK_SIZE];

			Cipher cip = null;

			IvParameterSpec iv = new IvParameterSpec(ivValue);

			cip = Cipher.getInstance(CIPHER_ALGORITHM);

			cip.init(Cipher.DECRYPT_MODE, toKey(secretKey, KEY_ALGORITHM), iv);

			// Ciphertext bytes after the header. For a 2216-byte file this starts at 2048; the
			// first 1024-byte read sees more than one block left, uses update and drops it to
			// 1024; the second read meets the <= 1024 test and goes through doFinal.
			long bytesToRead = ecfFile.length() - 168;

			int inLen = 0;

			while ((inLen = input.read(unitByte)) > 0) {

				int bytesOut = 0;

				byte[] cryptBytes = null;

				// The buffer is sized by the cipher for this input, so neither update nor doFinal
				// writes past its end.
				int outLen = cip.getOutputSize(inLen);

				cryptBytes = new byte[outLen];

				// A remaining count within one block marks the final read; only then is doFinal
				// called and the padding removed.
				if (bytesToRead <= unitByte.length) {

					cip.doFinal(unitByte, 0, inLen, cryptBytes, 0);

					// 去掉增加的字节
					cryptBytes = subPadding(cryptBytes);

					bytesOut = cryptBytes.length;

				} else {

					// update may return fewer bytes than inLen, so only bytesOut bytes are written
					// below.
					bytesOut = cip.update(unitByte, 0, inLen, cryptBytes, 0);
				}

				output.write(cryptBytes, 0, bytesOut);

				bytesToRead -= inLen;
			}

			// Closed and nulled here so the finally block skips them after success.
			output.close();
			output = null;

			input.close();
			input = null;

			return file;

		} catch (InvalidKeyException ke) {

			// An invalid key from cip.init shows the security-file prompt and stops the caller
			// from showing its own message.
			JOptionPane.showMessageDialog(null, res
					.getString("securityFileError"), res.getString("Prompt"),
					JOptionPane.INFORMATION_MESSAGE);
			isShowMessage = false;
			return null;

		} catch (Exception e) {

			// Other failures, including I/O errors or a password field that was never built, are
			// only traced and return null with isShowMessage still true.
			DebugTracer.trace(e);
			return null;

		} finally {
			
			// Each helper closes its stream only when it is non-null, so streams left open by a
			// failure partway through are released here.
			closeZipStream(zipFile);
			closeFileInputStream(input);
			closeFileOutputStream(output);
			closeInputStream(inputStream);
			closeFileOutputStream(outstream);
		}
	}

	/**
	 * 去掉增加的字节
	 * 
	 * @param data
	 * @return
	 */
	private byte[] subPadding(byte[] data) {
		int dataSize = data.length;

		// The final byte's value is taken as the count of bytes to drop: a 1024-byte block ending
		// in 4 yields its first 1020 bytes.
		int pad = data[dataSize - 1];

		byte[] realData = new byte[dataSize - pad];

		for (int j = 0; j < dataSize - pad; j++) {

			realData[j] = data[j];
		}

		return realData;
	}

	/**
	 * 关闭ZIP流
	 */
	private void closeZipStream(ZipFile z) {

		try {
			if (null != z) {
				z.close();
				z = null;
			}

		} catch (Exception e) {
			DebugTracer.trace(e);
		}
	}

	/**
	 * 关闭文件输入流
	 */
	private void closeFileInputStream(FileInputStream fileInput) {

		try {
			if (null != fileInput) {

				fileInput.close();
				fileInput = null;
			}

		} catch (Exception e) {
			DebugTracer.trace(e);
		}
	}

	/**
	 * 关闭文件输出流
	 */
	private void closeFileOutputStream(FileOutputStream fileoutput) {

		try {
			if (null != fileoutput) {

				fileoutput.close();
				fileoutput = null;
			}

		} catch (Exception e) {
			DebugTracer.trace(e);
		}
	}

	/**
	 * 关闭InputStream
	 */
	private void closeInputStream(InputStream input) {

		try {
			if (null != input) {

				input.close();
				input = null;
			}

		} catch (Exception e) {
			DebugTracer.trace(e);
		}
	}

	/**
	 * 使用AES算法解密，返回解密后的数据
	 * 
	 * @param keySpec
	 * @param src
	 * @return
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws InvalidAlgorithmParameterException
	 * @throws NoSuchProviderException
	 */
	public byte[] decryptAES(Key keySpec, byte[] src)
			throws NoSuchPaddingException, NoSuchAlgorithmException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException,
			InvalidAlgorithmParameterException, NoSuchProviderException {

		Cipher cip = null;

		byte[] res = null;

		// Uses the IV from the last header read, so handleFileHead must already have run; with
		// NoPadding, src must be a multiple of the 16-byte AES block or doFinal throws
		// IllegalBlockSizeException.
		IvParameterSpec iv = new IvParameterSpec(ivValue);

		cip = Cipher.getInstance(CIPHER_ALGORITHM);

		cip.init(Cipher.DECRYPT_MODE, keySpec, iv);

		res = cip.doFinal(src);

		return res;
	}

	/**
	 * 处理H-XML文件头
	 * 
	 * @throws IOException
	 * 
	 */
	private void handleFileHead() throws IOException {

		// Fixed 168-byte header, the same amount decryptXmlFile subtracts from the file length.
		byte[] bytes = new byte[168];

		input.read(bytes);

		// 生成的随机数, rand [2,33]
		rand = subByte(bytes, 3, 34, 32);

		// IV向量, [34,49]
		ivValue = subByte(bytes, 35, 50, 16);

		// EK-Prompt, [52-83]
		ekPromptValue = subByte(bytes, 53, 84, 32);

		// CF明文MAC, [132,163]
		cfMacVaule = subByte(bytes, 133, 164, 32);

	}

	/**
	 * 字节数组复制
	 * 
	 * @param bytes
	 * @param start
	 * @param end
	 * @return
	 */
	private byte[] subByte(byte[] bytes, int start, int end, int length) {

		byte[] retBytes = new byte[length];

		// For example subByte(b, 35, 50, 16) copies b[34] through b[49] into indices 0 to 15, so
		// length must equal end - start + 1.
		for (int i = start; i <= end; i++) {

			retBytes[i - start] = bytes[i - 1];
		}

		return retBytes;
	}

	/**
	 * HMAC-SHA256,返回字节数组,字节数组的长度为32
	 * 
	 * @param data
	 * @param key
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	public static byte[] encodeHmacSHA256(byte[] data, byte[] key)
			throws NoSuchAlgorithmException, InvalidKeyException {

		Mac mac = null;

		// The raw key bytes are used directly as the HMAC key; HMAC-SHA256 always returns 32
		// bytes.
		Key k = toKey(key, "HmacSHA256");

		mac = Mac.getInstance("HmacSHA256");

		mac.init(k);

		return mac.doFinal(data);
	}

	/**
	 * 初始化密钥，返回密钥
	 * 
	 * @param key
	 * @param algorithm
	 * @return
	 */
	private static Key toKey(byte[] key, String algorithm) {

		// Wraps the bytes without derivation; for AES the 32-byte HMAC output gives a 256-bit key.
		SecretKey secretKey = new SecretKeySpec(key, algorithm);

		return secretKey;
	}

	/**
	 * 使用SHA-256算法生成消息摘要
	 * 
	 * @param data
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public byte[] encodeSHA256(byte[] data) throws NoSuchAlgorithmException {

		MessageDigest md = MessageDigest.getInstance("SHA-256");

		return md.digest(data);
	}

	/**
	 * 根据会话持有者输入的口令来生成SK值，返回一个字节数组
	 * 
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	private byte[] generateSKFromCountersign() throws NoSuchAlgorithmException,
			InvalidKeyException {

		// 生成SK值
		return encodeHmacSHA256(getPassword().getBytes(), rand);

	}

	/**
	 * 验证秘密键,验证通过返回true，否则返回false
	 * 
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws IOException
	 */
	private boolean verifySK() throws NoSuchAlgorithmException,
			InvalidKeyException, IOException {

		// 处理文件头
		handleFileHead();

		// 生成SK
		secretKey = generateSKFromCountersign();

		// 生成SK的摘要
		byte[] summary = encodeSHA256(secretKey);

		// Both digests are turned into ASCII strings before equals, and this comparison alone
		// decides whether decryption proceeds.
		if (new String(summary, "ASCII").equals(new String(ekPromptValue,
				"ASCII"))) {

			return true;

		} else {

			return false;
		}
	}

	/**
	 * 是否显示消息
	 * 
	 * @return
	 */
	public boolean isShowMessage() {

		return isShowMessage;
	}

	/**
	 * 显示秘密键窗口
	 * 
	 * @param co
	 * @return
	 */
	public boolean showSecretPwDialog(Component co) {

		// The ancestor window is cast to Frame, so co must be placed inside a Frame.
		Frame owner = (Frame) SwingUtilities.getWindowAncestor(co);

		// The dialog is reused while its owner is unchanged, so text typed earlier stays in
		// secretKeyField between calls.
		if (dialog == null || (dialog.getOwner() != owner)) {

			dialog = createDialog(owner);
		}

		ScreenToolKit.centerLocateToScreen(dialog);

		// The dialog is modal, so this call blocks until OK, Cancel or the close box hides it.
		dialog.setVisible(true);

		// isRet is false after OK and true after Cancel; closing the window keeps the value from
		// the previous use, initially false.
		return isRet;
	}

	/**
	 * 创建窗口面板
	 * 
	 * @param owner
	 * @return
	 */
	private JDialog createDialog(Frame owner) {

		JDialog result = null;

		result = new JDialog(owner, res.getString("secretKeyLabel"), true);

		result.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		result.getContentPane().add(secretPanel(), BorderLayout.CENTER);

		result.pack();
		// A fixed size set after pack replaces the packed size.
		result.setSize(320, 100);

		return result;
	}

	/**
	 * 秘密键面板
	 * 
	 * @return
	 */
	private JPanel secretPanel() {

		JPanel secretPanel = new JPanel();
		secretPanel.setForeground(Color.GRAY);

		secretPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JLabel secretKeyLabel = new JLabel(res.getString("secretKeyLabel"),
				SwingConstants.LEFT);
		secretKeyLabel.setPreferredSize(new Dimension(120, 20));
		secretKeyLabel.setForeground(Color.RED);

		// Replaced each time the dialog is rebuilt for a new owner; getPassword reads whichever
		// field was created last.
		secretKeyField = new LmtJPasswordField();
		secretKeyField.setPreferredSize(new Dimension(150, 20));

		secretPanel.add(secretKeyLabel);
		secretPanel.add(secretKeyField);

		// 底部按钮面板
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());

		// 按钮
		JPanel btnPanel = new JPanel();
		final JButton okBtn = new JButton(TraceResUtil.getString("STR_OKButton"));
		okBtn.setPreferredSize(new Dimension(70, 20));
		final JButton cnlBtn = new JButton(TraceResUtil.getString("STR_CancelButton"));
		cnlBtn.setPreferredSize(new Dimension(70, 20));
		btnPanel.add(okBtn);
		btnPanel.add(cnlBtn);
		bottomPanel.add(btnPanel, BorderLayout.EAST);

		// 确定按钮添加事件监听
		okBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				isRet = false;

				dialog.setVisible(false);
			}
		});

		// 取消按钮添加事件监听
		cnlBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				isRet = true;

				dialog.setVisible(false);
			}
		});

		// 主面板
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(secretPanel, BorderLayout.NORTH);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		return mainPanel;
	}

	/**
	 * 获取秘密键
	 * 
	 * @return
	 */
	public String getPassword() {

		String pwd = "";
		// Needs secretKeyField, which exists only after showSecretPwDialog has built the dialog.
		char[] pwdChar = secretKeyField.getPassword();

		for (char c : pwdChar) {

			pwd += c;

		}

		return pwd;
	}
}
