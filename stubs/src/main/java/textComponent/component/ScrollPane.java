/*
 * Stand-in for textComponent.component.ScrollPane of the outside textComponent editor library: the
 * scroll pane of an Editor; a MarkComponent added to it stands beside the visible part of the text
 * and draws it with the editor's vertical offset.
 */
package textComponent.component;

import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScrollPane extends JScrollPane
{
    private static final long serialVersionUID = 1L;

    public ScrollPane(Editor editor)
    {
        super(editor);
    }

    public void addMarkComponent(final MarkComponent markComponent)
    {
        // the gutter does not scroll: it paints the lines at the editor's offset itself
        JViewport header = new JViewport()
        {
            private static final long serialVersionUID = 1L;

            // Ignores p, unlike Swing's JViewport, which moves its view there.
            @Override
            public void setViewPosition(Point p)
            {
                markComponent.repaint();
            }
        };
        header.setView(markComponent);
        setRowHeader(header);
        getViewport().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                markComponent.repaint();
            }
        });
    }
}
