/*
 * Writes a strategy model as a one-byte type tag followed by the model itself, and reads it back
 * by dispatching on that tag. Tag 0 stands for null and carries no body. Tags 1 to 3 select the
 * three model classes, whose ByteReader constructors must consume what addNN wrote.
 */
package lormeria.strategies;

import lormeria.GameWorld;
import lormeria.StrategyModel;
import lormeria.net.ByteReader;
import lormeria.net.ByteWritter;

public class StrategyModelFactory {

    public static void write(ByteWritter bw, StrategyModel model) {
        if (model == null) {
            // A null model takes just the zero tag, and read returns null for it.
            bw.add((byte)0);
            return;
        }
        
        bw.add(id(model));
        bw.addNN(model);
    }
    
    private static byte id(StrategyModel model) {
        if (model == null) {
            return 0;
        }
        
        if (model instanceof NetTestStrategyModel) {
            return 1;
        }
        
        if (model instanceof SingleGameStrategyModel) {
            return 2;
        }
        
        if (model instanceof MultiGameStrategyModel) {
            return 3;
        }
        
        // An unlisted model type is rejected, so no unknown tag is ever written.
        throw new IllegalArgumentException("Unknown strategy model");
    }
    
    public static StrategyModel read(ByteReader br, GameWorld gameWorld) {
        byte id = br.getByte();
        
        switch (id) {
            case 0:
                return null;
            case 1:
                return new NetTestStrategyModel(br);
            case 2:
                // The world is passed in so the model can resolve sprite IDs into entities.
                return new SingleGameStrategyModel(br, gameWorld);
            case 3:
                return new MultiGameStrategyModel(br, gameWorld);
            default:
                throw new IllegalArgumentException("Unkown strategy model id " + id);
        }
    }
}
