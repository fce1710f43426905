/*
 * Keeps a six-entry score table in arrays that mirror records 1 to 6 of an RMS record store. Each
 * record is an int score followed by a UTF name. loadScores opens or creates the store, seeds it
 * with six empty records on first use, and otherwise reads every record into the arrays, leaving
 * the store open. Callers such as getScore and draw close it again with closeStore. insertRank
 * moves stored records down to free the slot at the rank it returns, and saveScore writes one
 * record and the matching array slot. Both methods reopen the store temporarily when it is closed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ScoreBoard {
    /**
     * Six slots, but ranking and drawing use only indices 0 to 4.
     */
    public final byte size = 6;
    public int[] scores = new int[size];
    public String[] names = new String[size];

    /**
     * Static, so every ScoreBoard shares one opened store. It is null while the store is closed.
     */
    private static RecordStore recordStore;

    /**
     * Builds one record with score 0 and an empty name, then adds six copies, so a new store gets
     * record IDs 1 to 6.
     */
    private void fillEmptyRecords() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        try {
            try {
                data.writeInt(0);
                data.writeUTF("");
                byte[] record = bytes.toByteArray();
				data.close();
				bytes.close();
				for (int i = 0; i < size; i++) {
	                recordStore.addRecord(record, 0, record.length);
	            }
            } catch (IOException e) {
                // The IOException is turned into a RecordStoreException so a single handler closes
                // the store on either failure.
                throw new RecordStoreException();
            }
        } catch (RecordStoreException e) {
            closeStore();
        }
    }

    /**
     * The store is left open on return. If it was just seeded, the arrays are not read and keep
     * their previous contents.
     */
    public void loadScores() {
        try {
            recordStore = RecordStore.openRecordStore(
                "playerScoreStore001", true);
            if (recordStore.getNumRecords() == 0) {
                fillEmptyRecords();
                return;
            }
            for (int i = 0; i < size; i++) {
                // Record IDs start at 1, so array index i maps to record i + 1.
                byte[] record = recordStore.getRecord(i + 1);
                if (record != null) {
                    try {
                        ByteArrayInputStream bais =
                            new ByteArrayInputStream(record);
                        DataInputStream dis = new DataInputStream(bais);
                        scores[i] = dis.readInt();
                        names[i] = dis.readUTF();
						// If a record cannot be decoded, the IOException is swallowed and that
						// slot keeps its previous array values.
						dis.close();
						bais.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        } catch (RecordStoreException e) {
        }
    }

    public void closeStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            // Setting the field to null marks the store closed, which makes saveScore and
            // insertRank reopen it.
            recordStore = null;
        }
    }

	/**
	 * Writes to record newPlace + 1, where newPlace is 0-based. If the store is closed, it is
	 * opened just for this write and then closed.
	 */
	public void saveScore(int newPlace, int newScore, String newName) {
		try {
            byte[] record;
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	            DataOutputStream data = new DataOutputStream(bytes);
				data.writeInt(newScore);
	            data.writeUTF(newName);
	            record = bytes.toByteArray();
				data.close();
				bytes.close();
			} catch (IOException e) {
	            throw new RecordStoreException();
        	}
            // When the store is closed, loadScores reopens it and also reloads the arrays; the
            // store is closed again after the write.
            if (recordStore == null) {
				loadScores();
				recordStore.setRecord(newPlace + 1, record, 0, record.length);
				closeStore();
            } else {
				recordStore.setRecord(newPlace + 1, record, 0, record.length);
            }
        } catch (RecordStoreException e) {
        }
		// The arrays are updated even when the store write failed, so they can differ from the
		// stored record.
		scores[newPlace] = newScore;
        names[newPlace] = newName;
	}

    /**
     * The store is reopened and reread on every call, so the value comes from the store, not from
     * earlier array changes.
     */
    public int getScore(int position) {
        loadScores();
        closeStore();
        return scores[position];
    }

	/**
	 * Compares against the arrays, so they must be loaded first. If no score at indices 0 to 4 is
	 * at or below newScore, it returns 4 and moves nothing. Example: scores {50, 40, 30, 20, 10}
	 * with newScore 35 give rank 2; then record 4 is copied to 5 and record 3 to 4, leaving record
	 * 3 for saveScore(2, ...). Only the store is shifted, not the arrays.
	 */
	public int insertRank(int newScore) {
		int rank = 4;
        try {
            for (int i = 0; i < size - 1; i++) {
                if (scores[i] <= newScore) {
                    rank = i;
                    // move the stored entries below the new rank one place down
                    for (int j = size - 2; j > rank; j--) {
                        // When the store was closed, each single copy reopens it, rereads the
                        // arrays and closes it again.
                        if (recordStore == null) {
							loadScores();
							byte[] record = recordStore.getRecord(j);
                            recordStore.setRecord(j + 1, record, 0, record.length);
							closeStore();
                        } else {
							byte[] record = recordStore.getRecord(j);
                            recordStore.setRecord(j + 1, record, 0, record.length);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
		return rank;
	}

    public void draw(Graphics g) {
        loadScores();
        closeStore();
        String title = "游戏排行榜";
        g.setFont(MenuView.font);
		int textWidth = MenuView.font.stringWidth(title);
        int rowHeight = MenuView.fontHeight;
        // Divides the height left over after seven rows into eight gaps. For example, with
        // fontHeight 16 this gives (128 - 112) / 8 = 2, and the first ranked row starts at y = 20.
        int rowGap = (128 - rowHeight * (size + 1)) / 8;
		int startY = rowHeight + 2 * rowGap;
        g.setColor(255, 0, 0);
        g.drawString(title, 0 + (128 - textWidth) / 2, 0 + rowGap, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        for (int i = 0; i < size - 1; i++) {
            // Rank, name and score are drawn at fixed x positions 10, 35 and 90.
            g.drawString("" + (i + 1), 0 + 10, 0 + startY, Graphics.TOP | Graphics.LEFT);
            g.drawString(names[i], 0 + 35, 0 + startY, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + scores[i], 0 + 90, 0 + startY, Graphics.TOP | Graphics.LEFT);
            startY += rowHeight + rowGap;
        }
    }
}
