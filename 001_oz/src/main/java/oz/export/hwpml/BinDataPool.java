/*
 * Assigns numeric ids to binary data that the exporter embeds. File names are deduplicated per
 * map, so adding a name already in that map returns its first id, while addData always creates a
 * new entry. The shared lastId counter feeds addExtractedFile, addExistingFile and addData, so ids
 * from these three increase from 1 in call order. putExistingFile stores the caller's id and
 * leaves the counter alone.
 */
package oz.export.hwpml;

import oz.ObjectList;
import oz.Accessor;

public class BinDataPool
{
   public Accessor extractedFiles = new Accessor();
   public Accessor existingFiles = new Accessor();
   public ObjectList entries = new ObjectList(BinDataEntry.class);

   /**
    * Zero means no id has been issued yet; the exporter writes binary storage only when this is
    * above 0.
    */
   public int lastId = 0;

   public int addExtractedFile(String _fileName)  // extracted file
   {
      if(extractedFiles.containsKey(_fileName))
         return ((Integer)extractedFiles.get(_fileName)).intValue();

      lastId++;

      int index = lastId;
      extractedFiles.put(_fileName, index);

      return index;
   }

   public int addExistingFile(String _fileName)     // existed file
   {
      if(existingFiles.containsKey(_fileName))
         return ((Integer)existingFiles.get(_fileName)).intValue();

      lastId++;

      int index = lastId;
      existingFiles.put(_fileName, index);

      return index;
   }
   public int putExistingFile(String _fileName, int _fileName_Index) //using fileName_Index
   {
      if(existingFiles.containsKey(_fileName))
         return ((Integer)existingFiles.get(_fileName)).intValue();

      int index = _fileName_Index;
      existingFiles.put(_fileName, index);

      return index;
   }

   public int addData(String _fileData, String _fileName)
   {
      lastId++;

      BinDataEntry binName = new BinDataEntry();

      binName.data = _fileData;
      binName.id = lastId;
      binName.name = _fileName;

      entries.add(binName);

      return lastId;
   }
}
