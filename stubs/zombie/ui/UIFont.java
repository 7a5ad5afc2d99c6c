// Stand-in (game): UI fonts and their pixel heights.
package zombie.ui;

public enum UIFont {
    Small(14), Medium(18), Large(24);

    final int height;

    UIFont(int height) {
        this.height = height;
    }
}
