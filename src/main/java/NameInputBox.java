/*
 * Collects a name of up to 20 characters and, when Ok is pressed, copies the text into the game's
 * playerName and sets the public submitted flag.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class NameInputBox extends TextBox implements CommandListener {

    public Command okCommand;
    public GameEngine game;
    public boolean submitted;

    public NameInputBox(GameEngine game) {
        // Allows at most 20 characters.
        super("Record! Input your name:", null, 20, TextField.ANY);
        this.okCommand = new Command("Ok", Command.SCREEN, 1);
        this.submitted = false;
        this.game = game;
        super.addCommand(this.okCommand);
        super.setCommandListener(this);
    }

    public void commandAction(final Command command, final Displayable displayable) {
        // Commands are compared by reference, so only the okCommand added in the constructor
        // stores the name; nothing here resets submitted afterwards.
        if (command == this.okCommand) {
            this.game.playerName = super.getString();
            this.submitted = true;
        }
    }
}
