package lormeria.view.java2D;

import lormeria.facility.Score;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.Comparator;

public class Utils {

    /**
     * Vytiskne TOP10
     *
     * @param g - graphics
     * @param scores - pole se skóre
     * @param w
     * @param h
     */
    static void printScore(Graphics2D g, Score scores[], int w, int h) {
        // Single-player table with no row marked.
        printScore(g, scores, w, h, null);
    }

    /**
     * Multiplayer table: null slots are skipped, the rest are sorted by score, and the row equal
     * to marked gets the star.
     */
    static void printMGScore(Graphics2D g, Score scores[], int w, int h, Score marked) {
        int y = 0;
        int marked_y = -1;
        String[] sc = null; // vysledky
        String head = "  .Nickname    Score   P\u0159ipojen ke h\u0159e"; // hlavicka

        int length = 0;
        // Counting the non-null entries sizes the output with no gaps.
        for (Score s : scores) {
            if (s != null) {
                length++;
            }
        }
        // sort multiplayer scores
        scores = scores.clone();
        Arrays.sort(scores, new Comparator<Score>() {
            @Override
            public int compare(Score o1, Score o2) {
                // Nulls sort to the end, so the first length entries are the non-null ones.
                if (o1 == null && o2 == null) {
                    return 0;
                }

                if (o1 == null) {
                    return 1;
                }
                if (o2 == null) {
                    return -1;
                }

                if (o1.score != o2.score) {
                    // Higher score comes first. For example, 300 against 500 gives 200, so 500 is
                    // placed first.
                    return -o1.score + o2.score;
                }
                // With equal scores, the earlier time comes first; equal times compare as 0.
                return Long.compare(o1.time, o2.time);
            }
        });

        // format
        sc = new String[length];
        for (Score s : scores) {
            if (s != null) { // vyradime mezery
                sc[y] = String.format("%2d.%-10.10s%7d%24s",
                        y + 1, s.nickname, s.score,
                        s.getDateTime());

                if (s.equals(marked)) {
                    marked_y = y;
                }

                y++;
            }
        }

        printScore(g, head, sc, marked_y, w, h);
    }

    /**
     * Unlike printMGScore, nulls are not skipped here, so every entry must be non-null.
     */
    static void printScore(Graphics2D g, Score[] scores, int w, int h, Score marked) {
        int y = 0;
        int marked_y = -1;

        String[] sc = null; // vysledky
        String head = "  .Nickname    Score   Level     Date"; // hlavicka

        // format
        sc = new String[scores.length];
        for (Score s : scores) {
            // %-10.10s pads or cuts the nickname to exactly 10 characters, which keeps the columns
            // aligned.
            sc[y] = String.format("%2d.%-10.10s%7d%8d%24s",
                    y + 1, s.nickname, s.score,
                    s.level,
                    s.getDateTime());

            if (s.equals(marked)) {
                marked_y = y;
            }

            y++;
        }
        printScore(g, head, sc, marked_y, w, h);
    }

    /**
     * Vykresli pole hodnot (nejvyse 10 radku)
     *
     * @param head - hlavicka
     * @param sc - pole hodnot
     * @param marked_y - index radku oznaceneho hvezdickou, -1 pro zadny
     */
    private static void printScore(Graphics2D g, String head, String sc[], int marked_y, int w, int h) {
        // Rows start cx pixels left of the centre w/2 and are step pixels apart. At most 10 rows
        // are drawn.
        int y = 0;
        int cx = 320;
        int cy = 120;
        int step = 22;
        int w2 = 2; // stin pozadi
        Color gold = new Color(0xffd700);
        Color silver = new Color(0xc0c0c0);
        Color bronze = new Color(0xcd7f32);

        g.setFont(new Font("monospaced", Font.BOLD, 20));

        // vzdy podkladove kresleni
        g.setColor(Color.GRAY);
        // The header is drawn twice, gray and then light gray shifted w2 up and left, which gives
        // a drop shadow.
        g.drawString(head, w / 2 - cx, cy - 2 * step);
        g.setColor(Color.LIGHT_GRAY);
        g.drawString(head, w / 2 - cx - w2, cy - 2 * step - w2);

        for (String s : sc) {
            if (y == marked_y) {
                g.setColor(Color.RED);
                g.drawString("*", w / 2 - cx - 5, cy + y * step + 2);
            }

            // vzdy podkladove kresleni
            g.setColor(Color.GRAY);
            g.drawString(s, w / 2 - cx, cy + y * step);

            // popredi kresleni

            if (y == 0) {
                g.setColor(gold);
            } else if (y == 1) {
                g.setColor(silver);
            } else if (y == 2) {
                g.setColor(bronze);
            }

            if (y <= 2) {
                g.drawString(s, w / 2 - cx - w2, cy + y * step - w2);
            }

            y++;
            // Entries beyond the tenth are ignored.
            if (y == 10) {
                break;
            }
        }
    }
}
