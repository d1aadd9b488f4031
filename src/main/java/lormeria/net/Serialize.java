package lormeria.net;

import java.io.Serializable;

/**
 * Other objects that extends Serialize do 'implements Serialize'
 */
public interface Serialize extends Serializable {

    /**
     * Serialize object to byte array
     * @return return byte array only (not object!)
     */
    byte[] serialize();
}
