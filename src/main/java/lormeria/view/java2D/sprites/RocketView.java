/*
 * Draws rockets. The icon is chosen by the entity type of the sprite that fired the rocket. While
 * the rocket's state machine is in the explode state, paint draws a dashed circle that grows and
 * fades over time instead of the icon.
 */
package lormeria.view.java2D.sprites;

import lormeria.sprites.EntityType;
import lormeria.sprites.Rocket;
import lormeria.sprites.Sprite;
import lormeria.sprites.contorllers.FindTargetAndExplode;
import lormeria.sprites.contorllers.RocketExplode;
import lormeria.view.java2D.SpriteView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RocketView extends SpriteView {

    @Override
    protected Icon createICO(Sprite sprite) {
        switch (sprite.m_EntityType) {
            case ROCKET1:
                Rocket r = (Rocket)sprite;
                Sprite source = r.getSource();
                String dir = "/lormeria/view/java2D/images/";                

                // A rocket with no source gets the plain icon.
                if( source == null) {
                    return new ImageIcon(getClass().getResource(dir+"rocket1.png"));
                } else {
                    // decide rocket icon based on it's source
                    if(source.m_EntityType == EntityType.SPACESHIP_GREEN)  return new ImageIcon(getClass().getResource(dir+"rocket1_green.png"));                    
                    if(source.m_EntityType == EntityType.SPACESHIP_RED)  return new ImageIcon(getClass().getResource(dir+"rocket1_red.png"));                     
                    if(source.m_EntityType == EntityType.SPACESHIP_YELLOW)  return new ImageIcon(getClass().getResource(dir+"rocket1_yellow.png"));                     
                    // UFO rockets reuse the red rocket icon.
                    if(source.m_EntityType == EntityType.UFO1) return new ImageIcon(getClass().getResource(dir+"rocket1_red.png"));
                     
                    // Any other source, including the blue ship, falls back to the plain icon.
                    return new ImageIcon(getClass().getResource(dir+"rocket1.png"));
                }
            default: 
                return null;               
        }
        
    }

    @Override
    public void paint(Component c, Graphics2D g2, Sprite sprite) {
        Rocket r = (Rocket)sprite;        
        // Every sprite given to this view must be a Rocket or this cast throws; outside the
        // explode state the normal icon painting is used.
        if(!r.getStateMachine().isInState(RocketExplode.Instance())) {
            super.paint(c, g2, sprite);
            return;
        }
        
        // if exploding
        double t = System.currentTimeMillis()/1000.0-r.getTimeTag();
        // t is the number of seconds since the rocket's time tag, taken here as the start of the
        // explosion.
        double delay = FindTargetAndExplode.EXPLOSE_DELAY;
        int radius = (int) FindTargetAndExplode.EXPLOSE_RADIUS;
        
        // Grows linearly with time; the compound assignment truncates back to int. If delay were 2
        // s and EXPLOSE_RADIUS 100, then at t = 1 s this gives 50.
        radius *= t/delay;
        
        // Fades from 1 at t = 0 to 0 at t = delay + 0.5. With delay 1 and t = 0.75 this is 0.75 /
        // 1.5 = 0.5. The clamp keeps the value inside the 0 to 1 range that the float Color
        // constructor requires.
        float shine = (float)((delay+0.5-t)/(delay+0.5));
        if(shine<0) shine = 0;
        
        Color color;
        //Spaceship depending...
        EntityType et = EntityType.SPACESHIP_BLUE;
        if(r.getSource()!=null) et = r.getSource().m_EntityType;
        switch(et) {
            case SPACESHIP_BLUE:
                // The brightness scales only the channels of the ship's colour, so the ring
                // darkens towards black.
                color = new Color(0, 0, shine);
                break;
            case SPACESHIP_YELLOW:
                color = new Color(shine, shine, 0);
                break;
            case  SPACESHIP_GREEN:
                color = new Color(0, shine, 0);
                break;
            case SPACESHIP_RED:
                color = new Color(shine, 0, 0);
                break;
            case UFO1:
                color = new Color(shine, 0, 0);
                break;
            default:
                color = new Color(0, 0, shine);   
        }
        

        
        g2.setColor(color);
        
        // save old stroke, use new for making dashed circles
        Stroke old = g2.getStroke();        
        // 8-pixel round-capped stroke with dashes of 30 on, 10 off, 10 on, 10 off.
        Stroke dashed = new BasicStroke(8, 
                    BasicStroke.CAP_ROUND, 
                    BasicStroke.JOIN_MITER, 
                    10.0f, new float[] {30,10,10,10}, 0.0f);
        g2.setStroke(dashed);
        
        // drawOval takes a bounding box, so radius serves as the diameter and the box is offset by
        // half of it to centre the circle on the rocket.
        g2.drawOval((int)r.Pos().x-radius/2, (int)r.Pos().y-radius/2, radius, radius);
        
        // The previous stroke is restored so that later drawing on the same Graphics2D is not
        // dashed.
        g2.setStroke(old);        
        
    }
    
}
