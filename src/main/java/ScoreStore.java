import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The RMS store "Score" holds one record: a UTF name, then score, level, difficulty, lives and
 * money as ints. Reads and writes must keep this order.
 */
public class ScoreStore
{
	public RecordStore store = null;
	public int recordId, score, level, difficulty, lives, money;
	public String playerName;
	
	public void createRecord(String name, int score, int level,int difficulty, 
			int lives, int money)
	{
		try
		{
			// true creates the store if it does not exist. Every method opens and closes the store
			// itself.
			store = RecordStore.openRecordStore("Score", true);
			//Create a byte array stream to receive the data as we output it:
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			//Wrap the byte array stream in a DataOutputStream:
			DataOutputStream outDataStream = new DataOutputStream(outStream);
			//When we write to the DataOutputStream, the data goes to the byte array stream:
			outDataStream.writeUTF(name);
			outDataStream.writeInt(score);
			outDataStream.writeInt(level);
			outDataStream.writeInt(difficulty);
			outDataStream.writeInt(lives);
			outDataStream.writeInt(money);
			//For adding the record, we need a byte array:
			byte[] info = outStream.toByteArray();
			//Add the record to the Records Store
			store.addRecord(info, 0, info.length);
			store.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}
	
	public void loadRecord()
	{
		try
		{
			store = RecordStore.openRecordStore("Score", true);
			RecordEnumeration re = store.enumerateRecords(null, null, true);
			//Since we are only creating one record,
			//we only need to advance one and set our recordId accordingly:
			recordId = re.nextRecordId();
			ByteArrayInputStream inStream =
				new ByteArrayInputStream(store.getRecord(recordId));
			//Wrap the byte array stream in a DataInputStream:
			DataInputStream inDataStream = new DataInputStream(inStream);
			//Wrap the Record reading in try/catch in case of an EOFException
			try
			{
				// If the record is cut short, the fields after the break keep their previous
				// values.
				playerName = inDataStream.readUTF();
				score = inDataStream.readInt();
				level = inDataStream.readInt();
				difficulty = inDataStream.readInt();
				lives = inDataStream.readInt();
				money = inDataStream.readInt();
			}
			catch (EOFException e)
			{
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Returns 0 when the store cannot be opened.
	 */
	public int getRecordCount()
	{
		int numRecords = 0;
		try
		{
			store = RecordStore.openRecordStore("Score", true);
			numRecords = store.getNumRecords();
			store.closeRecordStore();
		}
		catch (Exception e)
		{
		}
		return numRecords;
	}
	
	public void saveRecord(String name, int score, int level,int difficulty, 
			int lives, int money)
	{
		try
		{
			//Make sure recordId is assigned:
			loadRecord();
			store = RecordStore.openRecordStore("Score", true);
			//Create a byte array stream to receive the data as we output it:
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			//Wrap the byte array stream in a DataOutputStream:
			DataOutputStream outDataStream = new DataOutputStream(outStream);
			//When we write to the DataOutputStream, the data goes to
			//the byte array stream:
			outDataStream.writeUTF(name);
			outDataStream.writeInt(score);
			outDataStream.writeInt(level);
			outDataStream.writeInt(difficulty);
			outDataStream.writeInt(lives);
			outDataStream.writeInt(money);
			//For replacing the record, we need a byte array:
			byte[] info = outStream.toByteArray();
			//Replace the stored record
			store.setRecord(recordId, info, 0, info.length);
			store.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}
}
