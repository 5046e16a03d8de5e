/*
 * A span that can show a pressed state and receive a click.
 */
package app.widget.span;

import android.view.View;

public interface SelectableSpan {
    void setSelected(boolean selected);
    void onClick(View widget);
}
