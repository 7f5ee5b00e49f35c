/*
 * A text item that edits its value in a full-screen text box. When the user presses FIRE, a shared
 * text box opens. Its input constraints depend on the mode and it is preloaded with the trimmed
 * "value" attribute. Ok hands the entered string to the Variable surface and signals a change.
 * Cancel restores the text. Both return the display to the viewport's key handler and clear the
 * document's busy flag. In password mode getTextValue masks the shown value with asterisks.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class TextInputForm extends WrappedText implements CommandListener {

    /**
     * A single box is shared by every instance and capped at 120 characters. Each form that opens
     * it resets its constraints, text and command listener, so only the form opened last receives
     * its commands.
     */
    private static final TextBox textBox = new TextBox("Text Input Box", "", 120, TextField.ANY);

    static {
        textBox.addCommand(new Command("Ok", Command.OK, 1));
        textBox.addCommand(new Command("Cancel", Command.CANCEL, 1));
    }

    // 1 = numeric input, 2 = password input (shown masked), anything else = free text
    private int mode;

    public TextInputForm(Item item) {
        super(item);
        if (this.surface instanceof Variable) ((Variable)this.surface).addListener(this);
    }

    public final String getTextValue() {
        String text = this.surface.getAttributeValue("value").trim();
        // The leading space is added before expansion, so in password mode the mask counts it. A
        // value "abc" that expansion leaves as " abc" shows four asterisks.
        text = this.surface.expandExpressions(" " + text, this, null);
        int length;
        if (this.mode == 2) {
            StringBuffer masked = new StringBuffer(length = text.length());

            for(int i = 0; i < length; ++i) {
                masked.append('*');
            }

            text = masked.toString();
        }

        return text;
    }

    public final boolean handleKey(int key) {
        // Claims only FIRE, the one key onKey acts on.
        return key == Canvas.FIRE;
    }

    public final void onKey(int key) {
        try {
            if (key == Canvas.FIRE) {
                try {
                    if (this.mode == 1) {
                        textBox.setConstraints(TextField.NUMERIC);
                    } else if (this.mode == 2) {
                        textBox.setConstraints(TextField.PASSWORD);
                    } else {
                        textBox.setConstraints(TextField.ANY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    textBox.setString(this.surface.getAttributeValue("value").trim());
                } catch (Exception e) {
                    textBox.setString("");
                }

                // The box is shown first and then bound to this form, replacing the listener left
                // by any form that opened it earlier.
                Display.getDisplay((MIDlet)this.surface.document.midlet).setCurrent(textBox);
                textBox.setCommandListener(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == textBox) {
            String label;
            // Ok passes the entered string to the Variable with "12" in numeric mode and "1"
            // otherwise, then notifies the change. Cancel reloads the untrimmed stored value into
            // the box.
            if ((label = command.getLabel()).equals("Ok")) {
                ((Variable)this.surface).execute(this.mode == 1 ? "12" : "1", textBox.getString());
                this.onChanged();
            } else if (label.equals("Cancel")) {
                textBox.setString(this.surface.getAttributeValue("value"));
            }

            textBox.setCommandListener(null);
            Display.getDisplay((MIDlet)this.surface.document.midlet).setCurrent(this.viewport.getKeyHandler());
        }

        // This is cleared on every call, even for commands from some other displayable.
        this.surface.document.busy = false;
    }

    public final void readSettings(String key) {
        // The mode is read before the superclass settings. The alignment is assigned afterwards,
        // so 5 overrides whatever super.readSettings set.
        this.mode = this.surface.getIntAttribute("type");
        super.readSettings(key);
        this.alignment = 5;
    }

    public final void paintOverlay(Graphics graphics, int[] bounds) {
        graphics.setColor(8947712);
        // bounds holds x, y, width and height, in the order drawRect takes them.
        graphics.drawRect(bounds[0], bounds[1], bounds[2], bounds[3]);
    }
}
