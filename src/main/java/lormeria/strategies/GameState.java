/*
 * Lists the game phases and converts each to a one-byte code and back: START 0, PLAYING 1, PAUSE
 * 2, END 4.
 */
package lormeria.strategies;

import lormeria.net.ByteReader;
import lormeria.net.SerializeConstant;

/**
 * Stavy hry
 */
public enum GameState implements SerializeConstant{
  START, PLAYING, PAUSE, END;

  @Override
  public byte[] serialize() {
    switch(this){
      case START:
        return new byte[]{0};
      case PLAYING:
        return new byte[]{1};
      case PAUSE:
        return new byte[]{2};
      case END:
        return new byte[]{4};
    }
    throw new UnsupportedOperationException();
  }
  /**
   * Reads one byte and returns the matching phase; any other byte value throws
   * UnsupportedOperationException.
   */
  public static GameState getInstance(ByteReader bc){
    switch(bc.getByte()){
      case 0:
        return START;
      case 1:
        return PLAYING;
      case 2:
        return PAUSE;
      case 4:
        return END;
    }
    throw new UnsupportedOperationException();
  }
}
