/*
 * Writes batch command results and batch statistics to a result file, rolling over to numbered
 * sibling files once the current file grows past BatchCmdConstant.MAX_FILE_SIZE, and stops writing
 * results when free disk space drops below BatchCmdConstant.LOWEST_DISK_SPACE. The constructor
 * opens a truncating stream on the configured path. saveCmdResult reopens that stream through
 * createFileOutputStream when it is null, checks space again in writeContentToFile, and lets
 * createNewFileExc swap files before each write. Once a space check or IO failure clears
 * blEnoughSpaceWriteResult, result writes stay blocked until destroy or setResultSavePath sets it
 * again. Low space and write failures are reported in Swing dialogs, and a refusal to continue is
 * recorded in stopRunningForNoEnoughSpace.
 */
package com.beldatra.lmt.batch.process;

import com.beldatra.lmt.batch.BatchCmdConstant;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.FreeSpaceCalculator;
import com.beldatra.lmt.util.ctrls.MyFileChooser;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

/**
 * 存储测试结果。硬盘可用于存储结果的剩余空间应该要大于300M。
 * 如果api的剩余空间达不到该要求，会弹出一个对话框，
 * 通知用户磁盘空间不够了，并提供继续执行和停止执行的选择。
 * 
 * 批量测试过程中不定期的检测api的剩余空间，如果不足300M，
 * 则弹出一个对话框，让用户选择继续测试或者停止测试。
 */
public class SaveCmdResultImp{

	private ResourceBundle res;
	
	/**测试结果存储路径*/
	private String saveResultPath = null;	

	/**是否有足够的可用空间来存储操作结果*/
	private boolean blEnoughSpaceWriteResult = true;

	/**这次测试过程中存储测试结果的文件的当前序号，
	 * 保证每次测试结果保存的文件都不重名*/
	private int ifileNo = 0;
	
	/**
	 * File the current stream writes to; its length drives rollover in createNewFileExc, and
	 * releaseFile deletes it when it is empty.
	 */
	private File curFile;
	
	/**
	 * Append flag used only by createOutputStream; the constructor and createNewFile always
	 * truncate, and createFileStream always appends.
	 */
	private boolean blAppend = false;

	/**最后一次存储测试结果的文件的名称*/
	private String strLastSaveFile = null;	

	/** 存储输出操作结果的文件输出流 */
	private FileOutputStream fileOutputStream = null;

	/**保存测试结果时是否发生异常*/
	private boolean blRuntimeSaveReportError = false;
	
	/**
	 * Charset name passed to getBytes for every write, so an unsupported name surfaces as an
	 * IOException on the first write.
	 */
	private String saveFileEncoding = MyFileChooser.getDefaultEncoding();
	  
	/**
	 * Set when the user declines to continue in showSaveErrorMessage; it is cleared only through
	 * setStopRunningForNoEnoughSpace.
	 */
	private boolean stopRunningForNoEnoughSpace=false;
	
	private Frame parentFrame = null;
	
	/**
	 * Opens the result file at once and truncates any existing content, so a stream exists before
	 * the first saveCmdResult; curFile and strLastSaveFile both start as the configured path.
	 */
	public SaveCmdResultImp(Frame pFrame,String saveResultPath){
		res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");	
		this.parentFrame = pFrame;
		this.saveResultPath = saveResultPath;
		this.strLastSaveFile = saveResultPath;
		curFile = FileUtils.getFile(strLastSaveFile);
		
		try{
			File file = FileUtils.getFile(saveResultPath);
			// A failed mkdirs is only logged; the FileOutputStream below then throws
			// FileNotFoundException, and the catch releases the file.
			if(!file.getParentFile().exists() && !file.getParentFile().mkdirs()){
				DebugTracer.trace(1, "SaveCmdResultImp", "SaveCmdResultImp()", "Fail to create dir " + file.getParentFile());   
			}

			fileOutputStream = new FileOutputStream(saveResultPath);
			
		}catch(FileNotFoundException e){
			DebugTracer.trace(e);
			//删除已创建的空文件
			releaseFile();
		}catch(Exception e){
			DebugTracer.trace(e);
			//删除已创建的空文件
			releaseFile();
		}
	}
	
	/**
	 * set encoding for the save file
	 */
	public void setEncoding(String encoding){
		this.saveFileEncoding = encoding;
	}
	
	/**
	 * get encoding for the file
	 * @return
	 */
	public String getEncoding(){
		return this.saveFileEncoding;
	}
	
	//创建输出流
	private boolean createFileOutputStream(){
		// An existing stream is reused without a space check, because writeContentToFile does its
		// own check before writing.
		if(null != fileOutputStream){
			return true;
		}
		// With no stream, free space is checked first; on a shortage the cleared flag blocks later
		// saves, and false makes saveCmdResult drop this result.
		boolean isSpeceLack = !hasEnoughFreeDiskSpace();
		if(isSpeceLack){
			blEnoughSpaceWriteResult = false;
			//要通知用户有异常发生
			blRuntimeSaveReportError = true;
			//弹出一个对话框，告诉用户命令执行的结果没有被保存
			showSaveErrorMessage();
			
			return false;
		}
		else{
			//创建新的文件
			createOutputStream();
		}
		// Returns true even when createOutputStream could not open the file and left the stream
		// null.
		return true;
	}

	/**
	 * 
	 * @param strexecRet 执行命令的结果
	 */
	public void saveCmdResult(String strexecRet){
		if(null == strexecRet){
			//如果命令执行的结果为空，不保存
			return;
		}

		//在保存文件之前，应该要保证有足够的可用空间
		//如果api的可用空间少于300M，则弹出一个对话框，让用户选择继续执行或者停止执行。
		if(blEnoughSpaceWriteResult){

			if(!createFileOutputStream()){
				return;
			}

			// Covers the case where createFileOutputStream returned true but the file could not be
			// opened; the result is then skipped.
			if(null != fileOutputStream){

				writeContentToFile(strexecRet);
			}
		}
	}
	
	private void writeContentToFile(String strexecRet){
		// Space is checked on every write, so a shortage found mid-run also shows the dialog and
		// blocks later results, while the stream stays open.
		boolean isSpeceLack = !hasEnoughFreeDiskSpace();
		if(isSpeceLack){
			blEnoughSpaceWriteResult = false;
			//要通知用户有异常发生
			blRuntimeSaveReportError = true;
			//弹出一个对话框，告诉用户命令执行的结果没有被保存
			showSaveErrorMessage();
		}else{
			try {
				// Rollover happens before the write, so once the old file is over the limit this
				// result already goes to the new file.
				createNewFileExc();

				String newLineStr = System.getProperty("line.separator");
				// Turns each LF into the platform separator; on Windows "a\nb" is written as
				// "a\r\nb".
				strexecRet = strexecRet.replaceAll("\n", newLineStr);	
				if(null != strexecRet){
					fileOutputStream.write(strexecRet.getBytes(saveFileEncoding));
				}				
				if(null != newLineStr){
					// Each result is followed by one separator, so consecutive results land on
					// separate lines.
					fileOutputStream.write(newLineStr.getBytes(saveFileEncoding));
				}					
			} catch (IOException e) {
				dealIOException(e);	
			}
		}
	}
	
	/**
	 * The message is queued on the Swing event thread. Both flags are set, so
	 * isRuntimeSaveReportError reports the failure and saveCmdResult stops writing. The stream is
	 * then closed, and the file is deleted if it is empty.
	 */
	private void dealIOException(IOException e){
		//有异常发生的情况下，提示用户并关闭当前的文件
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				String result = res.getString("ErrorFile")+strLastSaveFile+res.getString("ErrorHalt");
				JOptionPane.showMessageDialog(parentFrame, result,res.getString("moduleNameBatch"), JOptionPane.ERROR_MESSAGE);
			}
		});
		blRuntimeSaveReportError = true;	
		blEnoughSpaceWriteResult = false; 
		releaseFile();	
		DebugTracer.trace(e);
	}
	
	private void createNewFileExc() throws IOException{
		// MAX_FILE_SIZE is 5 x 1024 x 1024 bytes, so rollover starts on the first write after the
		// current file passes 5 MB; the size is read before the write, so a file can end up larger
		// than 5 MB by one result.
		if(BatchCmdConstant.MAX_FILE_SIZE < curFile.length()){	
			//发现文件大小超过5M后，会重新创建一个新的文件
			//用于存储测试结果，该文件被创建在原来文件的同一目录下，
			//文件名由原来的文件名+"_文件序号.txt"组成
			createNewFile();	
		}	
	}
	
	/**
	 * Writes statistics even when result saving is blocked, with no space check; a null stream is
	 * reopened on strLastSaveFile in append mode, so results written earlier are kept.
	 */
	public void saveBatchTaskStatInfo(String strBatchStatInfo){
		if(null == fileOutputStream){
			createFileStream();
		}
		writeFileStream(strBatchStatInfo);
	}
	
	private void writeFileStream(String strBatchStatInfo){
		if(null != strBatchStatInfo && null != fileOutputStream){
			try {
				fileOutputStream.write((strBatchStatInfo+
					System.getProperty("line.separator")).getBytes(saveFileEncoding)
				);
			} catch (IOException e) {
				DebugTracer.trace(e);	
				// Unlike dealIOException, a failure here only shows the dialog: the stream stays
				// open and no flag changes.
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						String result = res.getString("ErrorFile")+strLastSaveFile+res.getString("ErrorHalt");
						JOptionPane.showMessageDialog(parentFrame, result,res.getString("moduleNameBatch"), JOptionPane.ERROR_MESSAGE);
					}
				});		
			}			
		}
	}
	
	private void createFileStream(){
		try {
			curFile = FileUtils.getFile(strLastSaveFile);	
			if(!curFile.getParentFile().exists() && !curFile.getParentFile().mkdirs()){
				DebugTracer.trace(1, "SaveCmdResultImp", "saveBatchTaskStatInfo()", "Fail to create dir " + curFile.getParentFile());   
			}
			fileOutputStream = new FileOutputStream(curFile,true);
		} catch (IOException e) {
			if(null != fileOutputStream){
				try {
					fileOutputStream.close();
				} catch (IOException ioe) {
					DebugTracer.trace(ioe);
				}
			}
			DebugTracer.trace(e);
		}	
	}
	
	/**
	 * Leaves the stream open; it only makes later createOutputStream calls append and re-enables
	 * result saving after a shortage or write error.
	 */
	public void destroy(){
		blAppend = true;
		blEnoughSpaceWriteResult = true;
	}
	
	/**是否有足够的可用空间来存储操作结果*/
	public boolean isHaveEnoughSpaceWriteResult(){
		return blEnoughSpaceWriteResult;
	}

	/**创建输出流*/
	private void createOutputStream(){
		// With a null strLastSaveFile nothing is opened and the stream stays null.
		if(null != strLastSaveFile){
			try {
				//创建输出文件
				curFile = FileUtils.getFile(strLastSaveFile);	
				if(!curFile.getParentFile().exists() && !curFile.getParentFile().mkdirs()){
					DebugTracer.trace(1, "SaveCmdResultImp", "createOutputStream()", "Fail to create file " + curFile.getParentFile());   
				}
				
				// strLastSaveFile may name a rollover file rather than saveResultPath, so a reopen
				// continues the latest file.
				fileOutputStream = new FileOutputStream(curFile,blAppend);
			} catch (IOException e) {
				if(null != fileOutputStream){
					try {
						fileOutputStream.close();
					} catch (IOException e1) {
						DebugTracer.trace(e1);
					}
				}
				fileOutputStream = null;
				DebugTracer.trace(e);
			}
		}
	}

	/**
	 * 弹出提示框，让用户选择继续执行或者停止执行；如果没有选择继续执行，则标记为停止执行。
	 */
	private void showSaveErrorMessage(){
		// curFile must be non-null here; its parent directory is named in the message as the place
		// that lacks space.
		String para = curFile.getParent();
		String template = res.getString("Failed To Save Cmd Result");
		// The template receives the directory as its first argument and the space floor, formatted
		// by getShowFormat, as its second.
		String msg = MessageFormat.format(template, new Object[]{para,BatchCmdConstant.getShowFormat(BatchCmdConstant.LOWEST_DISK_SPACE)}); 
		// The call blocks until the user answers; closing the dialog returns CLOSED_OPTION, which
		// counts as stopping.
		int result = JOptionPane.showConfirmDialog(parentFrame, msg,  res.getString("moduleNameBatch"), JOptionPane.YES_NO_OPTION);
		if(result != JOptionPane.YES_OPTION){
			stopRunningForNoEnoughSpace = true;
		}
		DebugTracer.trace(1, "SaveCmdResultImp", "showSaveErrorMessage()", "diskspace low!");
	}
	
	/**是否有足够的空间保存测试结果*/
	private boolean hasEnoughFreeDiskSpace(){
		long lDiskFreeSpc;
		try {
			// Space is always measured for saveResultPath, not for curFile, even after a rollover.
			lDiskFreeSpc = FreeSpaceCalculator.freeSpaceWindows(saveResultPath);
		} catch (Exception e) {
			//如果程序在不能正确计算出操作系统可用空间的情况下，直接返回为有
			//足够的空间，让程序继续执行下去
			DebugTracer.trace(e);
			return true;
		}
		// LOWEST_DISK_SPACE is 300 x 1024 x 1024 bytes, the 300 MB floor named in the class comment;
		// exactly 300 MB still counts as enough.
		return BatchCmdConstant.LOWEST_DISK_SPACE <= lDiskFreeSpc;
	}
	
	/**
	 * Example: with saveResultPath C:/r/out.log and ifileNo 0, the loop tries C:/r/out_1.txt, then
	 * C:/r/out_2.txt if that exists. The new name always ends in .txt, and numbering continues
	 * from ifileNo across rollovers.
	 */
	private void createNewFile() throws IOException{
		int idx = saveResultPath.lastIndexOf(".");
		// With no dot in the path the method returns without rolling over, so the current file
		// keeps growing.
		if(0 > idx){
			//文件名格式非法，此处不作处理
			return;
		}
		StringBuffer strFileNameBuffer = new StringBuffer(0);
		do{
			//查询出可以用于保存测试结果的文件名
			strFileNameBuffer.setLength(0);
			ifileNo++;
			strFileNameBuffer.append(saveResultPath.substring(0, idx));		
			strFileNameBuffer.append('_').append(ifileNo).append(".txt");
			curFile = FileUtils.getFile(strFileNameBuffer.toString());
		}while(curFile.exists());
		//先关闭旧的文件输出流			
		releaseFile();
		//再创建新的文件输出流
		try {
			// Opens the new file truncated; strLastSaveFile changes only after the open succeeds,
			// and the rethrown exception reaches dealIOException through writeContentToFile.
			fileOutputStream = new FileOutputStream(curFile);
			strLastSaveFile = strFileNameBuffer.toString();		
		} catch (IOException e) {
			DebugTracer.trace(e);
			throw e;
		}
	}
	
	/**
	 * Closes and nulls the stream, then deletes curFile when its length is 0, so a file that was
	 * opened but never written does not remain.
	 */
	public void releaseFile(){
	
		try {
			if(null != fileOutputStream){
				fileOutputStream.close();
				fileOutputStream = null;
			}			
		} catch (IOException ioe) {
			DebugTracer.trace(ioe);
		}
		if(0 == curFile.length()){
			if(!curFile.delete()){
				DebugTracer.trace(1, "SaveCmdResultImp", "releaseFile()", "Fail to delete file " + curFile);
			}
		}
	}

	/**是否覆盖存储测试结果的原来文件，或者是在已有存储测试文件后追加测试结果*/
	public void setAppendSaveResult(boolean blAppend){
		this.blAppend = blAppend;
	}
	
	/**
	 * 设置存储测试结果的路径，也就是预设的存储测试结果的文件的路径
	 * @param strPath 路径参数
	 */
	public void setResultSavePath(String strPath){
		// Prepares a new target: numbering restarts at 0 and saving is re-enabled. The old stream
		// is closed, and its file deleted if empty, before curFile moves to strPath. The new
		// stream then follows blAppend.
		if(null != strPath){
			saveResultPath = strPath;
			strLastSaveFile = strPath;
			blEnoughSpaceWriteResult = true;
			ifileNo = 0;
			releaseFile();
			createOutputStream();
		}else{
			DebugTracer.trace(1, "SaveCmdResultImp", "setResultSavePath()", "path is null!");
		}
	}
	
	/**
	 * 设置上次存储测试结果的文件
	 * @param lastFile
	 */
	public final void setLastSaveFile(String lastFile){
		// Changes only the name used for reopening and error messages; the open stream and curFile
		// are untouched.
		this.strLastSaveFile = lastFile;
	}
	
	/**
	 * 设置当前的操作文件
	 * @param currentFile
	 */
	public final void setCurrentFile(File currentFile){
		// Changes the file whose length drives rollover and empty-file deletion, without touching
		// the open stream.
		this.curFile = currentFile;
	}

	/**当前是否有异常发生*/
	public boolean isRuntimeSaveReportError() {
		return blRuntimeSaveReportError;
	}
	
	/**重置批量测试中标识测试中是否有异常发生的标志*/
	public void resetRuntimeSaveReportError(){
		blRuntimeSaveReportError = false;
	}

	public FileOutputStream getFileOutputStream() {
		return fileOutputStream;
	}

	public void setFileOutputStream(FileOutputStream fileOutputStream) {
		this.fileOutputStream = fileOutputStream;
	}

	/**
	 * @return the stopRunningForNoEnoughSpace
	 */
	public boolean isStopRunningForNoEnoughSpace() {
		return stopRunningForNoEnoughSpace;
	}

	/**
	 * @param stopRunningForNoEnoughSpace the stopRunningForNoEnoughSpace to set
	 */
	public void setStopRunningForNoEnoughSpace(boolean stopRunningForNoEnoughSpace) {
		this.stopRunningForNoEnoughSpace = stopRunningForNoEnoughSpace;
	}	
}
