/**
 * Background thread that finds candidate words for the current input and publishes up to 100 of
 * them as select_data. After an optional 800 ms debounce, it raises shallStop and waits while
 * isGetting is set, giving up if a newer request has started. It then builds the query, maps its
 * first two letters to a bucket index and has initTree load that bucket. On success it sets
 * Outputted[0] to "SELECT"; otherwise it sets "no results" and in to -1. isGetting is cleared on
 * every path after it is claimed, including errors.
 */
class WordListSearch extends Thread {

   private final OD_Resource resource;

   WordListSearch(OD_Resource resource) {
      this.resource = resource;
   }

   public void run() {
      // Debounce: give up if a newer request reset the timer during the delay
      if(this.resource.isWait) {
         // Example: request A stamps at 0 ms and request B at 500 ms. A wakes at 800 ms, sees 300
         // ms elapsed and quits; B wakes at 1300 ms, sees 800 ms and continues.
         this.resource.threadtimer = System.currentTimeMillis();

         try {
            sleep(800L);
         } catch (Exception e) {
            ;
         }

         if(System.currentTimeMillis() - this.resource.threadtimer < 800L) {
            return;
         }
      }

      // requestID holds the value before the increment, so only the newest request satisfies
      // requestID == currentID - 1 while waiting.
      int requestID = OD_Resource.currentID++;

      try {
         this.resource.sound.destroy();
         long startTime = System.currentTimeMillis();

         // Wait for a running lookup to stop; quit if a newer request has been started
         while(OD_Resource.isGetting) {
            OD_Resource.shallStop = true;
            if(requestID != OD_Resource.currentID - 1) {
               return;
            }

            try {
               sleep(500L);
            } catch (Exception e) {
               ;
            }
         }

         OD_Resource.isGetting = true;
         OD_Resource.shallStop = false;
         this.resource.counter = 0;
         // The query joins Inputted, parts and currentChar, then runs through specialMap and trim.
         String rawInput = this.resource.Inputted + this.resource.parts + this.resource.currentChar;
         String query = OD_Resource.specialMap(rawInput).trim();
         this.resource.Outputted = new StringBuffer[1];
         this.resource.outputBuffer.removeAllElements();
         if(query.length() > 0 && query.toLowerCase().charAt(0) - 'a' >= 0) {
            // Bucket index from the first two letters of the query
            int treeIndex = 26 * (query.toLowerCase().charAt(0) - 'a');
            if(query.length() > 1 && query.charAt(1) >= 'a' && query.charAt(1) <= 'z') {
               treeIndex += query.toLowerCase().charAt(1) - 'a';
            }

            // If shallStop is raised while the bucket loads, this request returns without
            // publishing anything.
            this.resource.initTree(treeIndex, query, this.resource.wordSelection, 100);
            if(OD_Resource.shallStop) {
               OD_Resource.shallStop = false;
               OD_Resource.isGetting = false;
               return;
            }

            if(treeIndex >= OD_Resource.index.length) {
               OD_Resource.in = -1;
               this.resource.Outputted[0] = new StringBuffer("no results");
            } else if(treeIndex >= 0 && OD_Resource.index[treeIndex] != null) {
               if(OD_Resource.index[treeIndex].numberOfWords() > 0 && OD_Resource.index[treeIndex].isExist(query)) {
                  this.resource.counter = 0;
                  // Copies the first entries of the bucket's word array, capped at 100: 250 words
                  // give 100 and 40 give 40.
                  if(OD_Resource.index[treeIndex].numberOfWords() > 100) {
                     OD_Resource.select_data = new StringBuffer[100];
                  } else {
                     OD_Resource.select_data = new StringBuffer[OD_Resource.index[treeIndex].numberOfWords()];
                  }

                  this.resource.Outputted[0] = new StringBuffer("SELECT");
                  System.arraycopy(OD_Resource.index[treeIndex].getAllWords(), 0, OD_Resource.select_data, 0, OD_Resource.select_data.length);
               } else {
                  OD_Resource.in = -1;
                  this.resource.Outputted[0] = new StringBuffer("no results");
               }
            } else {
               OD_Resource.in = -1;
               this.resource.Outputted[0] = new StringBuffer("no results");
            }
         } else {
            OD_Resource.in = -1;
            this.resource.Outputted[0] = new StringBuffer("no results");
         }

         // The time includes any wait for an earlier lookup.
         OD_Resource.searchTime = System.currentTimeMillis() - startTime;
         OD_Resource.isGetting = false;
      } catch (Exception e) {
         OD_Resource.isGetting = false;
         OD_Resource.ErrorMessage = e.getMessage();
      } catch (Error e) {
         OD_Resource.isGetting = false;
         OD_Resource.ErrorMessage = e.getMessage();
      }

   }
}
