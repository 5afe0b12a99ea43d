/**
 * Background thread that loads the meaning text for the selected word and publishes it through
 * static fields of OD_Resource. It first claims a global searching flag under the OD_Resource
 * class lock, so only one search runs at a time, and steps a progress value with repaints. It then
 * reads a byte range from a per-letter .dat file, using the Tree at resource.tIndex and the slot
 * at wordSelection, decodes it as UTF-8, filters it into Outputted[0] and saves it to history. It
 * then clears the flags, shows the result and enables sound only for a non-negative sound index.
 */
class MeaningSearch extends Thread {

   private final OD_Resource resource;

   MeaningSearch(OD_Resource resource) {
      this.resource = resource;
   }

   public void run() {
      // The check and the set happen together under the class lock, so two threads cannot both see
      // false and run at once.
      synchronized(OD_Resource.class) {
         if(OD_Resource.isSearching) {
            return;
         }
         OD_Resource.isSearching = true;
      }

      OD_Resource.isDrawLP = true;
      this.resource.display.repaint();
      OD_Resource.scrollingIndex = 0;
      OD_Resource.yy = 77;

      try {
         // The sleep sits inside the try, so an interruption lands in the catch below, which
         // resets the flags.
         sleep(1L);
         long startTime = System.currentTimeMillis();
         OD_Resource.STEP_TIME = 250;
         // With no candidates or a negative selection nothing is read, but control still falls
         // through to clear the flags and show the result.
         if(OD_Resource.select_data.length > 0 && this.resource.wordSelection >= 0) {
            // These percentage values are fixed progress marks, each followed by a repaint.
            OD_Resource.percentage = 0;
            this.resource.display.repaint();
            OD_Resource.percentage = 8;
            this.resource.display.repaint();
            short fileNumber = OD_Resource.index[this.resource.tIndex].meaningFileName[this.resource.wordSelection];
            OD_Resource.percentage = 10;
            this.resource.display.repaint();
            // The name is the first input character as typed plus the file number. The directory
            // below uses that character lowercased, so input "Apple" with number 3 reads
            // "a/A3.dat".
            OD_Resource.currentFileName = "" + this.resource.Inputted.charAt(0) + fileNumber;
            OD_Resource.in = OD_Resource.index[this.resource.tIndex].sound_data[this.resource.wordSelection];
            OD_Resource.percentage = 12;
            this.resource.display.repaint();
            OD_Resource.percentage = 15;
            this.resource.display.repaint();
            OD_Resource.STEP_TIME = 150;
            // The offset and length both come from the same selection slot of the bucket's Tree.
            byte[] data = this.resource.readFile(this.resource.Inputted.toLowerCase().charAt(0) + "/" + OD_Resource.currentFileName + ".dat", OD_Resource.index[this.resource.tIndex].byte_begin[this.resource.wordSelection], OD_Resource.index[this.resource.tIndex].byte_length[this.resource.wordSelection]);
            String text = new String(data, "UTF-8");
            this.resource.Outputted[0] = this.resource.lastFilter2(new StringBuffer(text));
            OD_Resource.percentage = 20;
            OD_Resource.number_of_lines = this.resource.checkLines(this.resource.Outputted[0].toString(), OD_Resource.maxWidth);
            this.resource.display.dialog_index = 0;
            this.resource.saveHistory(OD_Resource.currentFileName, OD_Resource.index[this.resource.tIndex].byte_begin[this.resource.wordSelection], OD_Resource.index[this.resource.tIndex].byte_length[this.resource.wordSelection], OD_Resource.in, OD_Resource.max_HistoryStorage);
         }

         long endTime = System.currentTimeMillis();
         OD_Resource.isDrawLP = false;
         OD_Resource.isSearching = false;
         OD_Resource.searchTime = endTime - startTime;
         OD_Resource.showingResult = true;
         this.resource.display.repaint();
         this.resource.display.serviceRepaints();
         if(OD_Resource.in >= 0) {
            OD_Resource.i_in_john = OD_Resource.in;
            OD_Resource.s_word_john = OD_Resource.select_data[this.resource.wordSelection].toString().toLowerCase();
            this.resource.setCanPlaySound(true);
         } else {
            this.resource.setCanPlaySound(false);
         }

      } catch (Exception e) {
         // Clearing isSearching here keeps a failed search from blocking every later one.
         e.printStackTrace();
         OD_Resource.STEP_TIME = 150;
         OD_Resource.showingResult = false;
         OD_Resource.isSearching = false;
         OD_Resource.isDrawLP = false;
      }
   }
}
