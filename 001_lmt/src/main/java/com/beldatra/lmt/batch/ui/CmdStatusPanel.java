/*
 * Builds a status strip of three bordered sections and offers setters and getters that read or
 * replace the text of its four value labels. One PanelBuilder is reused for each section:
 * components are added, doLayout returns that section's panel, and the final doLayout(this) places
 * the finished sections into this panel. The labels are created once in initEntity and are never
 * replaced, so callers only change their text.
 */
package com.beldatra.lmt.batch.ui;

import com.beldatra.lmt.batch.util.PanelBuilder;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

public class CmdStatusPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    
    private static final String SPACE_STRING = "      ";
    
    /**
     * ResourceBundle.getBundle throws MissingResourceException when the bundle cannot be found,
     * and getString throws it for any missing key, so the panel cannot be built without these
     * entries.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");
    
    private JLabel totalResultLabel = null;
    
    private JLabel timeUsedLabel = null;
    
    private JLabel curentReusultLabel = null;
    
    private JLabel posLabel = null;
    
    public CmdStatusPanel()
    {
        initEntity();
    }
    
    private void initEntity()
    {
        PanelBuilder panelBuilder = new PanelBuilder();
        panelBuilder.setGap(0, 0, new Insets(0, 0, 0, 0));
        
        // Each value label starts as six spaces rather than empty text, so getText returns those
        // spaces until a setter runs; CmdExecutePanel trims the result texts, so it reads them as
        // empty strings.
        totalResultLabel = new JLabel(SPACE_STRING);
        curentReusultLabel = new JLabel(SPACE_STRING);
        posLabel = new JLabel(SPACE_STRING);
        
        // ステタス部分の設定
        panelBuilder.add(res.getString("Total result"));
        // A fixed preferred size keeps a label from growing or shrinking with its text: 170 by 20
        // pixels here, 150 for the current result, and 80 for the elapsed time.
        totalResultLabel.setPreferredSize(new Dimension(170, 20));
        panelBuilder.add(totalResultLabel);
        panelBuilder.add(res.getString("Current result") + ' ');
        curentReusultLabel.setPreferredSize(new Dimension(150, 20));
        panelBuilder.addln(curentReusultLabel);
        JPanel resultStatusPanel = panelBuilder.doLayout();
        
        posLabel.setPreferredSize(new Dimension(170, 20));
        panelBuilder.add(posLabel);
        panelBuilder.addlnHGlue();
        JPanel positionStatusPanel = panelBuilder.doLayout();
        
        // One border instance is set on all three sections, including the time section built
        // below.
        SoftBevelBorder softBorder = new BatchSoftBevelBorder(BevelBorder.LOWERED);
        resultStatusPanel.setBorder(softBorder);
        positionStatusPanel.setBorder(softBorder);
        
        // 経過時間の設定
        panelBuilder.add(res.getString("TimeUsed"));
        timeUsedLabel = new JLabel(SPACE_STRING);
        timeUsedLabel.setPreferredSize(new Dimension(80, 20));
        panelBuilder.addln(timeUsedLabel);
        
        JPanel timeUsedPanel = panelBuilder.doLayout();
        timeUsedPanel.setBorder(softBorder);
        
        // ステータス部の配置
        panelBuilder.add(resultStatusPanel);
        panelBuilder.add(timeUsedPanel);
        panelBuilder.addln(positionStatusPanel, true);
        
        // 自身のレイアウトの設定
        panelBuilder.doLayout(this);
    }
    
    public void setTotalResult(String totalResult)
    {
        totalResultLabel.setText(totalResult);
    }
    
    public void setUsedTime(String usedTime)
    {
        timeUsedLabel.setText(usedTime);
    }
    
    public String getTotalResult()
    {
        return totalResultLabel.getText();
    }
    
    public void setPos(String strPos)
    {
        posLabel.setText(strPos);
    }
    
    public String getPos()
    {
        return posLabel.getText();
    }
    
    public void setCurrentResult(String strCurentReusult)
    {
        curentReusultLabel.setText(strCurentReusult);
    }
    
    public String getCurentResult()
    {
        return curentReusultLabel.getText();
    }
}
