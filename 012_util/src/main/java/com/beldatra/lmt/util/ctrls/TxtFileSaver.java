/*
 * Writes table rows as text records through the writer inherited from SaveFileRuler, skipping null
 * rows, then closes the writer; any failure is shown in a dialog and traced.
 */
package com.beldatra.lmt.util.ctrls;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.List;

import javax.swing.JOptionPane;

public class TxtFileSaver extends SaveFileRuler {

	public TxtFileSaver(String path) {
		super(path);

	}
	
	/**
	 * 
	 * @param columnNames 列名
	 * @param data 表格数据
	 */
	@Override
	public void saveFile(String[] columnNames, List<List<Object>> data){
		if(null != writer){
			//格式化列名
			String[] newColNames = formatColNames(columnNames);
			try {
				Object[] tempRecord;
				for(List<Object> msg : data){
					if(msg != null){
						tempRecord = new Object[msg.size()];
						// The column names are formatted once, above, and passed with every
						// record.
						writeOneRecord(newColNames, msg.toArray(tempRecord));
					}
				}
				writer.close();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, TraceResUtil.getString("saveFileFailed") + e.toString());
				DebugTracer.trace(e);
			}
		}
	}
}
