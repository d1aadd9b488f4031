/*
 * Immutable high-score entry holding a nickname, an epoch-millisecond timestamp, a level and
 * points. Entries order by points, then level, then time, and convert to and from a byte form
 * through the byte writer and reader.
 */
package lormeria.facility;

import lormeria.Constants;
import lormeria.net.ByteReader;
import lormeria.net.ByteWritter;
import lormeria.net.Serialize;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Score implements Serialize, Comparable {

    public final String nickname;
    public final long time;
    public final short level;
    public final int score;

    public Score(String nickName, long time, short level, int score)
    {
	// Truncated to at most MAX_NICKNAME_LEN characters; shorter names are kept whole.
	this.nickname = nickName.substring(0, Math.min(Constants.MAX_NICKNAME_LEN, nickName.length()));
        this.time = time;
        this.level = level;
        this.score = score;
    }
    /**
     * Ties on points and level fall to time, with the earlier time counting as smaller: (500, 3,
     * t=100) against (500, 3, t=200) gives -1, so Config's descending sort lists the later entry
     * first.
     */
    public int compareTo(Object o) {
        if(!(o instanceof Score)) throw new RuntimeException("Cannot compare with no Score object " + o);
        Score s = (Score)o;
        if(score != s.score)
            return score > s.score ? 1 : -1;
        if(level != s.level)
            return level > s.level ? 1 : -1;
        if(time != s.time)
            return time < s.time ? -1 : 1;
        return 0;
    }

    public String toString()
    {
        return String.format("[%s, %s, %d, %d]", nickname, getDateTime(), level, score);
    }

    public String getDate()
    {
        Date resultdate = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy");
        return sdf.format(resultdate);
    }

    public String getDateTime()
    {
        Date resultdate = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy HH:mm:ss");
        return sdf.format(resultdate);
    }

    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof Score)) return false;
        Score s = (Score) o;
        return nickname.equals(s.nickname) && score == s.score && level == s.level && time == s.time;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal scores hash alike.
        int hash = 7;
        hash = 79 * hash + (this.nickname != null ? this.nickname.hashCode() : 0);
        hash = 79 * hash + (int) (this.time ^ (this.time >>> 32));
        hash = 79 * hash + this.level;
        hash = 79 * hash + this.score;
        return hash;
    }
	
    /**
     * Layout is int score, short level, long time, one length byte, then the nickname bytes in the
     * platform charset; the ByteReader constructor must read in this order.
     */
    public byte[] serialize()
    {
	ByteWritter bc = new ByteWritter();
	bc.add( score );
	bc.add( level );
	bc.add( time );
	bc.add((byte)nickname.getBytes().length);
	bc.addConstant(nickname.getBytes());
	return bc.toArray();
    }

    /**
     * Reads fields in the order serialize writes them; unlike the other constructor, this path
     * does not shorten the nickname.
     */
    public Score(ByteReader bc)
    {
	score = bc.getInt();
	level = bc.getShort();
	time = bc.getLong();
	nickname = bc.getString(bc.getByte());
    }
}
