/*
 * Fixed-capacity word store for one index bucket. Parallel arrays hold, for each inserted word,
 * its byte offset and length in a data file, a sound index, a file number and the word text, all
 * in the slot given by counters. insertNode fills slots in call order. getAllWords returns the
 * whole 500-slot array, so callers must bound reads by numberOfWords.
 */
import java.util.Vector;

public class Tree
{

    public int countingNode;
    public Vector AL;
    public int byte_begin[];
    public int byte_length[];
    public short sound_data[];
    public short meaningFileName[];
    public StringBuffer realWord[];
    public short counters;
    public short currentNode;
    final int size1 = 1000;
    final int size2 = 29;
    final int maxWords = 500;

    public StringBuffer[] getAllWords()
    {
        return realWord;
    }

    public Tree(char letter)
    {
        countingNode = 0;
        counters = 0;
        currentNode = 0;
        AL = new Vector();
        byte_begin = new int[maxWords];
        byte_length = new int[maxWords];
        sound_data = new short[maxWords];
        meaningFileName = new short[maxWords];
        realWord = new StringBuffer[maxWords];
    }

    public int getTopLeave()
    {
        return 0;
    }

    public int numberOfWords()
    {
        return counters;
    }

    public void insertNode(String key, int nodeIndex, int begin, int length, String soundIndex, String fileIndex, 
            String word)
    {
        AL.addElement(key);
        // At most 500 inserts fit. Both index strings must parse as shorts or parseShort throws
        // before counters advances.
        byte_begin[counters] = begin;
        byte_length[counters] = length;
        sound_data[counters] = Short.parseShort(soundIndex);
        meaningFileName[counters] = Short.parseShort(fileIndex);
        realWord[counters] = new StringBuffer(word);
        counters++;
    }

    public boolean isExist(String s)
    {
        return true;
    }
}
