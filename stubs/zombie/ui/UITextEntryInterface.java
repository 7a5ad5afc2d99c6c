// Stand-in (game): a text entry box.
package zombie.ui;

public interface UITextEntryInterface {
    boolean isDoingTextEntry();
}
