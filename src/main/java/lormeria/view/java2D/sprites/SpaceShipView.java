/*
 * Maps each of the four spaceship entity types to its coloured ship image, and any other type to
 * the dummy image. createICO delegates to a static lookup, so the same icon can also be had from a
 * type alone.
 */
package lormeria.view.java2D.sprites;

import lormeria.sprites.EntityType;
import lormeria.sprites.Sprite;
import lormeria.view.java2D.SpriteView;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SpaceShipView extends SpriteView {

    @Override
    protected Icon createICO(Sprite sprite) {
        return getSpaceshipIco(sprite.m_EntityType);               
    }
    
    
    
    /**
     * Loads through SpaceShipView.class, so the path resolves the same from any caller. Unlike the
     * other views, it returns the dummy image rather than null for unknown types.
     */
    public static ImageIcon getSpaceshipIco(EntityType type) {
        String dir = "/lormeria/view/java2D/images/";
        switch (type) {            
            case SPACESHIP_RED:                
                return new ImageIcon(SpaceShipView.class.getResource(dir+"redShip.png"));
            case SPACESHIP_GREEN:                                
                return new ImageIcon(SpaceShipView.class.getResource(dir+"greenShip.png"));
            case SPACESHIP_BLUE:
                return new ImageIcon(SpaceShipView.class.getResource(dir+"blueShip.png"));            
            case SPACESHIP_YELLOW:                
                return new ImageIcon(SpaceShipView.class.getResource(dir+"yellowShip.png"));
            default: 
                return new ImageIcon(SpaceShipView.class.getResource(dir+"dummy.png"));               
        }
    }
    
}
