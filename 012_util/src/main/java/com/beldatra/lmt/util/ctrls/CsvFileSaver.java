/*
 * Writes tabular data as comma-separated text through the writer inherited from SaveFileRuler. It
 * writes a header line of column names, then one line per row, each ending in a newline. Both
 * saveFile overloads do nothing when the writer is null. Otherwise they write the header first,
 * send each row through writeOneRecord and close the writer on every path. A failing row shows a
 * message dialog and the rows after it are not written.
 */
package com.beldatra.lmt.util.ctrls;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class CsvFileSaver extends SaveFileRuler {

	public CsvFileSaver(String path){
		super(path);
	}
	
	@Override
	public void saveFile(String[] columnNames, Object[][] data) {
		// No dialog is shown in this case; the call simply returns.
		if(writer == null){
			return;
		}
		
		writeColNames(columnNames);		
		// With no rows the writer is closed right after the header line is written.
		if(data == null || data.length <= 0){
			closeWriter();
			return;
		}
		// The first row that fails ends the loop; the finally block still closes the writer.
		try{
			for(int i = 0;i < data.length;i++){
				writeOneRecord(data[i]);
            } 
		}catch(Exception ex){
			JOptionPane.showMessageDialog(null, TraceResUtil.getString("saveFileFailed") + ex.toString());
			DebugTracer.trace(ex);
		}finally{
			closeWriter();
		}
	}
	
	/**
	 * A close failure is only traced, so neither saveFile overload throws from here.
	 */
	private void closeWriter(){
		try{
			writer.close();
		}catch(Exception ex){
			DebugTracer.trace(ex);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
    public void saveFile(String[] columnNames, List<List<Object>> data){
		if(writer == null){
			return;
		}
		
		writeColNames(columnNames);
		try{
			// Null rows are skipped. Every other row is copied into an array sized to the list, so
			// writeOneRecord sees exactly its cells.
			Iterator it = data.iterator();
			while(it.hasNext()){
				Object obj = it.next();
				if(obj != null){
					Object[] record = new Object[((List)obj).size()];
					writeOneRecord(((List)obj).toArray(record));
				}
			}
		}catch(Exception ex){
			JOptionPane.showMessageDialog(null, TraceResUtil.getString("saveFileFailed") + ex.toString());
			DebugTracer.trace(ex);
		}finally{
			closeWriter();
		}
	}
	
	/**
	 * Names are joined with commas as given, without the quoting that is applied to cells. An
	 * empty or null array throws inside the try and is only traced, so no header line is written.
	 */
	private void writeColNames(String[] columnNames){
		try{
			StringBuffer buffer = new StringBuffer(columnNames[0]);
			for(int i = 1;i < columnNames.length;i++){
				buffer.append(',');
				buffer.append(columnNames[i]);
			}
			writer.write(buffer.toString() + "\n");
		}catch(Exception ex){
			DebugTracer.trace(ex);
		}
	}

	/**
	 * For example, the cells a, null and x"y give the line a,,"x""y".
	 */
	private void writeOneRecord(Object[] data) throws IOException{
		// Every cell, including the first, is null-checked and quoted as needed.
		StringBuffer buffer = new StringBuffer();
		for(int j = 0;j < data.length;j++){
			if(j > 0){
				buffer.append(',');
			}
			String tempString;
			if(data[j] == null){
				tempString = "";
			}else{
			    tempString = data[j].toString();
			}
			
			// Cells containing a comma, double quote or line break are wrapped in double quotes,
			// with embedded quotes doubled.
			if(tempString.indexOf(',') != -1 || tempString.indexOf('"') != -1
					|| tempString.indexOf('\n') != -1 || tempString.indexOf('\r') != -1){
				buffer.append('"');
				buffer.append(tempString.replace("\"", "\"\""));
				buffer.append('"');
			}else{
				buffer.append(tempString);
			}
		}
		writer.write(buffer.toString() + "\n");
	}

}
