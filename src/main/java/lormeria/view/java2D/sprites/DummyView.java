/*
 * Sprite view that gives every sprite the same dummy image from the classpath, whatever its entity
 * type.
 */
package lormeria.view.java2D.sprites;

import lormeria.sprites.Sprite;
import lormeria.view.java2D.SpriteView;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DummyView extends SpriteView {

    @Override
    protected Icon createICO(Sprite sprite) {
        return new ImageIcon(getClass().getResource("/lormeria/view/java2D/images/dummy.png"));
    }
}
