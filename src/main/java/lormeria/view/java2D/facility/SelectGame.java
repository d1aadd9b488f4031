/*
 * Modal dialog that lists the games known to a MasterClient and connects to one on double click.
 * Showing it asks the master client for the current game list, loads it into a read-only table
 * model and packs the window. A double click on a selected row hides the dialog, opens a
 * GameClient on that game's port at the master's address, asks the master to join using the
 * client's local port, and on success hands the client to the application view as its game
 * strategy. Each failure shows an error dialog and stops there.
 */
package lormeria.view.java2D.facility;

import lormeria.net.GameClient;
import lormeria.net.GameInfo;
import lormeria.net.MasterClient;
import lormeria.view.Java2D;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class SelectGame extends JDialog {
    private final Java2D appView;    
    private final MasterClient client;
    
    /**
     * Shared with the table; setGames on it is what refreshes the rows.
     */
    GameTableModel model = new GameTableModel();
    JTable table = new JTable(model);

    public SelectGame(Java2D owner, MasterClient client) {
        super(owner, "Select game to connect", true);
                
        this.appView = owner;
        this.client = client;
        
        setLayout(new BorderLayout());
        add(new JLabel("Double click on a Game you want to connect to ..."), BorderLayout.NORTH);
        add(new JScrollPane(table));
        
        table.setFillsViewportHeight(true);
        table.setRowSelectionAllowed(true);
        // Single selection means getSelectedRow names exactly the one game to join.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                        
        table.addMouseListener(new TableMouseListener());
    }

    @Override
    public void setVisible(boolean b) {        
        // The list is fetched from the master client only when showing; hiding just recentres and
        // hides.
        if(b==true) {        
            // get the list of games
            GameInfo[] games = client.getGames();
            model.setGames(games);                   

            // Packing after loading sizes the window to the new table content.
            pack();
        }
        // center to the parent
        setLocation(appView.getX()+appView.getWidth()/2-getWidth()/2, appView.getY()+appView.getHeight()/2-getHeight()/2);
        super.setVisible(b);
    }

    /**
     * Hand-written read-only model over a GameInfo array; setGames swaps the array and tells every
     * registered listener that all rows changed, so the JTable requeries counts and cells.
     */
    private class GameTableModel implements TableModel {

        private String[] columnNames  = {"Port", "Max. počet hráčů", "Počet hráčů", "Název hry"};        
        /**
         * Starts empty, so the table shows zero rows before the first load.
         */
        private GameInfo[] games = new GameInfo[0];
        
        Set<TableModelListener> listeners = new HashSet<TableModelListener>();
        
        public synchronized void setGames(GameInfo[] games) {
            this.games = games;
            for(TableModelListener listener : listeners) {
                // An event with only a source means all rows changed, which is needed because the
                // new array may have a different length.
                listener.tableChanged(new TableModelEvent(this));
            }
        }

        @Override
        public int getRowCount() {
            return games.length;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int index) {
            return columnNames[index];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Every column is reported as String, so the default text renderer is used for all
            // cells.
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The column index is passed straight to GameInfo.item, so the order of columnNames
            // must match the order item uses.
            return games[rowIndex].item(columnIndex);
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            throw new UnsupportedOperationException("Not supported yet."); 
        }

        @Override
        public void addTableModelListener(TableModelListener l) {
            this.listeners.add(l);
        }

        @Override
        public void removeTableModelListener(TableModelListener l) {
            this.listeners.remove(l);
        }
        
        private GameInfo getGameInfo(int index) {
            // Only the upper bound is checked here; the mouse listener returns before calling this
            // when the row is negative.
            if(games.length>index) {
                return games[index];
            } else {
                throw new IllegalArgumentException("Index "+ index +" not valid");
            }
        }
    }
    
    private class TableMouseListener extends MouseAdapter {        

        @Override
        public void mouseClicked(MouseEvent e) {
            // we do not care if it is not a double click        
            if(e.getClickCount()<=1) return;     
            
            // get the game info ...                                        
            JTable table = (JTable)e.getSource();
            // No row sorter is installed, so this view row index is also the model index.
            int row = table.getSelectedRow();
            // no row is selected, e.g. after a double click below the rows
            if(row < 0) return;
            GameTableModel model = (GameTableModel)table.getModel();
            GameInfo gi = model.getGameInfo(row);

            // hide myself
            SelectGame.this.setVisible(false);            
            
            GameClient gameClient;
            try {   
                // open client game server
                gameClient = new GameClient(client.getPlayer(), client.getInetAddress(), gi.port);
            } catch (SocketException ex) {
                JOptionPane.showMessageDialog(appView,ex.getMessage(),"Connection error", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
                return;
            }
                
            // try to connect
            String errorMessage = client.joinGame(gi.port, gameClient.getLocalPort());
                
            if(errorMessage != null) {      
                JOptionPane.showMessageDialog(appView,errorMessage,"Connection error",JOptionPane.ERROR_MESSAGE);
                // not joined: release the game client and its socket
                gameClient.destroy();
                return;
            }

            try {
                // start game
                appView.setGameStrategy(gameClient);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(appView,ex.getMessage(),"Start game error", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
            }                        
                        
        }
        
    }
    
}
