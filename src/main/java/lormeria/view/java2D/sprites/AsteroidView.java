/*
 * Sprite view that picks one of three asteroid images from the classpath by the sprite's entity
 * type; any other entity type gets a null icon.
 */
package lormeria.view.java2D.sprites;

import lormeria.sprites.Sprite;
import lormeria.view.java2D.SpriteView;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AsteroidView extends SpriteView {

    @Override
    protected Icon createICO(Sprite sprite) {
        // A new ImageIcon is built on each call; caching, if any, is up to SpriteView.
        switch (sprite.m_EntityType) {
            case ASTEROID1:
                return new ImageIcon(getClass().getResource("/lormeria/view/java2D/images/asteroid1.png"));
            case ASTEROID2:
                return new ImageIcon(getClass().getResource("/lormeria/view/java2D/images/asteroid2.png"));
            case ASTEROID3:
                return new ImageIcon(getClass().getResource("/lormeria/view/java2D/images/asteroid3.png"));
            default: 
                return null;               
        }
    }
    
}
