/*
 * Sprite view that gives UFO1 sprites the ufo1 image from the classpath, and a null icon for any
 * other entity type.
 */
package lormeria.view.java2D.sprites;

import lormeria.sprites.Sprite;
import lormeria.view.java2D.SpriteView;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class UfoView extends SpriteView {

    @Override
    protected Icon createICO(Sprite sprite) {
        switch (sprite.m_EntityType) {
            case UFO1:
                return new ImageIcon(getClass().getResource("/lormeria/view/java2D/images/ufo1.png"));
            default: 
                return null;               
        }
    }
    
}
