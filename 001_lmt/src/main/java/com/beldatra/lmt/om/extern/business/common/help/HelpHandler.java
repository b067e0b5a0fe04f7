package com.beldatra.lmt.om.extern.business.common.help;

import java.awt.Component;

/**
 * 帮助句柄。
 * <p>
 * 客户端开发者，需要实现此处理句柄类，来实现界面上的上下文敏感帮助。如对于界面上的组件，客户端开发者，
 * 可以调用HelpHandler中的setHelp方法来设置，对应着该界面组件的帮助主题。
 */

public interface HelpHandler
{

    /**
     * 设置上下文敏感帮助
     * @param component 想使用上下文敏感帮助的组件，如菜单项，按钮等等。
     * @param strHelpID 该组件对应的帮助主题ID。
     */
    void setHelp(Component component, String strHelpID);

    /**
     * 展现帮助内容
     * @param strHelpID 帮助内容的帮助主题的ID
     */
    void lauchHelp(String strHelpID);

    /**
     * 展现帮助内容
     * @param strHelpID 帮助内容的帮助主题的ID
     * @param strAnchor 帮助内容主题中的锚点
     */
    void lauchHelp(String strHelpID, String strAnchor);
}
