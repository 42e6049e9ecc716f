/*
 * Drives a fingerprint reader over an IConnection by sending command packets and parsing the
 * framed replies. Each operation stops the current worker and starts a new ScanningClass thread,
 * which first joins the worker it replaced, so exchanges on the connection do not interleave. The
 * capture operations send the capture command in a loop until an image is accepted or the worker
 * is stopped, then generate feature data and store it or search for it. Outgoing packets come from
 * static templates, some patched before sending, and getPackageData checks every reply and returns
 * its payload, or an empty array when the reply does not check out. Results and errors reach the
 * listener from the worker thread.
 */
package icg.devices.fingerprint;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.IConnection;
import icg.devices.connections.Impossible2ConnectException;

/**
 * Holds the single active worker, the listener and the connection; every public method except
 * setOnFingerPrintRead, stopRead and close replaces the worker with a new thread.
 */
public class JePowerFingerPrint implements IFingerPrint{
    /**
     * Sent unchanged by all three capture loops, so its stored checksum is the one the device
     * receives.
     */
    private static final byte[] takeFingerPrint = {
            (byte)0xef, (byte)0x01,
            (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,//Dest Address
            (byte)0x01,//package identifier
            (byte)0x00, (byte)0x03,//length; //command + checksum
            (byte)0x01,//Command
            (byte)0x00, (byte)0x05//sum
    };
    /**
     * Sent unchanged by generateFingerPrintVectors after an image has been captured.
     */
    private static final byte[] genFingerPrintVectors = {
            (byte)0xef, (byte)0x01,
            (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,//Dest Address
            (byte)0x01,//package identifier
            (byte)0x00, (byte)0x04,//length; //command + checksum
            (byte)0x02,//Command
            (byte)0x01,//bufferNumber
            (byte)0x00, (byte)0x08//sum
    };
    /**
     * The last four bytes are placeholders: persistCurrentFingerPrint writes the print id and the
     * checksum into them on every call before sending, so the zeros here are never sent as they
     * stand.
     */
    private static final byte[] storeFingerPrint = {
            (byte)0xef, (byte)0x01,
            (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,//Dest Address
            (byte)0x01,//package identifier
            (byte)0x00, (byte)0x06,//length; //command + checksum
            (byte)0x06,//command
            (byte)0x01,//bufferNumber
            (byte)0x00, (byte)0x00,//print id (most significant byte first)
            (byte)0x00, (byte)0x00,//sum (most significant byte first)
    };
    /**
     * Sent unchanged by getNextFingerPrintIdex; the reply carries a status byte and a two-byte
     * index.
     */
    private static final byte[] getNextFingerPrintIndex = {
            (byte)0xef, (byte)0x01,
            (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,//Dest Address
            (byte)0x01,//package identifier
            (byte)0x00, (byte)0x03,//length; //command + checksum
            (byte)0x1d,//command
            (byte)0x00, (byte)0x21//sum (most significant byte first)
    };
    /**
     * searchFingerPrint rewrites only the two checksum bytes; the other fields never change, so
     * the computed checksum is the same on every call.
     */
    private static final byte[] searchFingerPrint = {
            (byte)0xef, (byte)0x01,
            (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,//Dest Address
            (byte)0x01,//package identifier
            (byte)0x00, (byte)0x08,//length; //command + checksum
            (byte)0x04,//command
            (byte)0x01,//bufferNumber
            (byte)0x00, (byte)0x00,//start page
            (byte)0x03, (byte)0xa1,//page number (most significant byte first)
            (byte)0x00, (byte)0x00//sum (most significant byte first)
    };
    /**
     * deleteFingerPrintTask writes the index into bytes 10 and 11 and the checksum into the last
     * two bytes on every call.
     */
    private static final byte[] deleteFingerprint = {
            (byte)0xef, (byte)0x01,
            (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,//Dest Address
            (byte)0x01,//package identifier
            (byte)0x00, (byte)0x07,//length; //command + checksum
            (byte)0x0c,//command
            (byte)0x00, (byte)0x00,//page num
            (byte)0x00, (byte)0x01,//page range
            (byte)0x00, (byte)0x00//sum (most significant byte first)
    };
    /**
     * Sent unchanged by cleanFingerPrintDB.
     */
    private static final byte[] clearFingerPrintDatabase = {
            (byte)0xef, (byte)0x01,
            (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,//Dest Address
            (byte)0x01,//package identifier
            (byte)0x00, (byte)0x03,//length; //command + checksum
            (byte)0x0d,//command
            (byte)0x00, (byte)0x11//sum (most significant byte first)
    };

    /**
     * Null until the first operation runs; each operation hands the old value to the new worker so
     * that the new worker can join it.
     */
    private ScanningClass currentReadingThread;
    /**
     * May be null; every callback is guarded, and callbacks run on the worker thread rather than
     * on the caller's thread.
     */
    private OnFingerPrintReadListener listener;
    private IConnection connection;

    /**
     * Only stores the connection; no packet is sent until an operation starts a worker.
     */
    public JePowerFingerPrint(IConnection connection){
        this.connection = connection;
    }

    @Override
    public void setOnFingerPrintRead(OnFingerPrintReadListener listener){
        this.listener = listener;
    }

    @Override
    public void saveFingerPrint(){
        // Stopping only clears the old worker's flag, and the old thread may still be in the
        // middle of an exchange; the new worker waits for it in super.run().
        if(currentReadingThread != null)
            currentReadingThread.stopRead();

        currentReadingThread = new ScanningClass(currentReadingThread){
            public void run(){
                // super.run() has to come first because it blocks until the previous worker has
                // ended; sending before that point could mix packets from two threads on the same
                // connection.
                super.run();

                // The loop repeats the capture command after a read error, so the user can put a
                // finger on the reader again without a new call.
                while(continueReading())
                {
                    try{
                        connection.sendByteSequence(takeFingerPrint);
                        // Gives the device time to answer before the reply is read.
                        Thread.sleep(300);
                        byte[] byteResponse = getPackageData(connection.recieveByteSequence());
                        // A reply that is not exactly one byte is mapped to 2. In this method, 2
                        // is reported as a connection failure and the capture is retried; a failed
                        // link ends the loop.
                        int response = (byteResponse.length == 1)? byteResponse[0]: 2;

                        // Only a response of 0 moves on to storing; 1 and 3 report a read error
                        // and keep the loop going, and any other code is retried without a
                        // callback.
                        switch(response){
                            case 0:
                                // This returns -1 when the index query fails; the short-circuit in
                                // the next condition then skips persistCurrentFingerPrint and
                                // reports a saving error.
                                int fingerPrintIndex = getNextFingerPrintIdex();
                                if(fingerPrintIndex != -1 && persistCurrentFingerPrint(fingerPrintIndex) ){
                                    if(listener != null)
                                        listener.onFingerPrintPersisted(fingerPrintIndex);
                                }
                                else if(listener != null)
                                    listener.onException(MsgCloud.getMessage("SavingError") + ". "+ MsgCloud.getMessage("Retry"));
                                // The worker stops after one storing attempt, whether it succeeded
                                // or failed, so a failed save needs a new call to saveFingerPrint.
                                stopRead();
                                break;
                            case 1:
                            case 3:
                                if(listener != null)
                                    listener.onException(MsgCloud.getMessage("ReadError"));
                                break;
                            case 2:
                                if(listener != null)
                                    listener.onException(MsgCloud.getMessage("ErrorConnectingFingerPrintReader"));
                                break;
                            default:
                                break;
                        }
                    }catch(Impossible2ConnectException e){
                        if(listener != null)
                            listener.onException(MsgCloud.getMessage("ErrorConnectingFingerPrintReader"));
                        stopRead();
                    }catch(InterruptedException e){

                    }
                }
            }
        };
        currentReadingThread.start();
    }

    @Override
    public void replaceFingerPrint(final int index2replace){
        if(currentReadingThread != null)
            currentReadingThread.stopRead();

        currentReadingThread = new ScanningClass(currentReadingThread){
            public void run(){
                super.run();

                while(continueReading())
                {
                    try{
                        connection.sendByteSequence(takeFingerPrint);
                        Thread.sleep(300);
                        byte[] byteResponse = getPackageData(connection.recieveByteSequence());
                        // Here 2 has no case of its own, so an invalid reply falls to default and
                        // the capture is retried without a callback.
                        int response = (byteResponse.length == 1)? byteResponse[0]: 2;

                        switch(response){
                            case 0:
                                // An index of -1 reports MaximumAllowed without sending a store
                                // command; any other index is stored as given, with no query for
                                // the next free index.
                                if(index2replace!= -1 && persistCurrentFingerPrint(index2replace) ){
                                    if(listener != null)
                                        listener.onFingerPrintPersisted(index2replace);
                                }
                                else if(listener != null)
                                    listener.onException(MsgCloud.getMessage("MaximumAllowed"));
                                // As in saveFingerPrint, a single storing attempt ends the worker.
                                stopRead();
                                break;
                            case 1:
                            case 3:
                                if(listener != null)
                                    listener.onException(MsgCloud.getMessage("ReadError"));
                                break;
                            default:
                                break;
                        }
                    }catch(Impossible2ConnectException e){
                        if(listener != null)
                            listener.onException(MsgCloud.getMessage("ErrorConnectingFingerPrintReader"));
                        stopRead();
                    }catch(InterruptedException e){

                    }
                }
            }
        };
        currentReadingThread.start();
    }

    @Override
    public void deleteFingerPrint(final int deleteFingerPrintIndex){
        if(currentReadingThread != null)
            currentReadingThread.stopRead();

        // Deletion is a single exchange with no loop, so stopRead has no effect once the exchange
        // has started.
        currentReadingThread = new ScanningClass(currentReadingThread){
            public void run(){
                super.run();

                try{
                    // True only when the reply parses to exactly one byte and that byte is 0.
                    if(deleteFingerPrintTask(deleteFingerPrintIndex)){
                        if(listener != null)
                            listener.onFingerPrintDeleted();
                    }
                    else if(listener != null)
                        listener.onException(MsgCloud.getMessage("CannotDelete"));
                }catch(Impossible2ConnectException e){
                    if(listener != null)
                        listener.onException(MsgCloud.getMessage("ErrorConnectingFingerPrintReader"));
                }catch(InterruptedException e){

                }
            }
        };
        currentReadingThread.start();
    }

    @Override
    public void recognizeFingerPrint(){
        if(currentReadingThread != null)
            currentReadingThread.stopRead();

        currentReadingThread = new ScanningClass(currentReadingThread){
            public void run(){
                super.run();

                while(continueReading())
                {
                    try{
                        connection.sendByteSequence(takeFingerPrint);
                        Thread.sleep(300);
                        byte[] byteResponse = getPackageData(connection.recieveByteSequence());
                        int response = (byteResponse.length == 1)? byteResponse[0]: 2;

                        switch(response){
                            case 0:
                                // Feature data is generated from the captured image before the
                                // search; any nonzero result reports ReadError.
                                int vecResp = generateFingerPrintVectors();
                                switch(vecResp){
                                    case 0:
                                        // The index is queried before the search, and
                                        // searchFingerPrint returns -1 when nothing matches or its
                                        // reply fails to parse.
                                        int endIndex = getNextFingerPrintIdex();
                                        int fingerPrintId = searchFingerPrint(endIndex);
                                        if(fingerPrintId != -1) {
                                            if(listener != null)
                                                listener.onFingerPrintRecognized(fingerPrintId);
                                        }
                                        else {
                                            if(listener != null)
                                                listener.onException(MsgCloud.getMessage("FingerPrintNotFound"));
                                        }
                                        break;
                                    default:
                                        if(listener != null)
                                            listener.onException(MsgCloud.getMessage("ReadError"));
                                        break;
                                }
                                // The worker stops after any accepted image, so each call makes
                                // one recognition attempt.
                                stopRead();
                                break;
                            case 1:
                            case 3:
                                if(listener != null)
                                    listener.onException(MsgCloud.getMessage("ReadError"));
                                break;
                            default:
                                break;
                        }
                    }catch(Impossible2ConnectException e){
                        if(listener != null)
                            listener.onException(MsgCloud.getMessage("ErrorConnectingFingerPrintReader"));
                        stopRead();
                    }catch(InterruptedException e){

                    }
                }
            }
        };
        currentReadingThread.start();
    }

    @Override
    public void cleanFingerPrintDB(){
        if(currentReadingThread != null)
            currentReadingThread.stopRead();

        currentReadingThread = new ScanningClass(currentReadingThread){
            public void run(){
                super.run();

                try{
                    connection.sendByteSequence(clearFingerPrintDatabase);
                    // This wait is longer than the 300 ms used for capture before the reply is
                    // read.
                    Thread.sleep(500);
                    byte[] packageData = getPackageData(connection.recieveByteSequence());

                    // Only a one-byte payload is interpreted; an invalid reply is reported through
                    // onException.
                    if(packageData.length == 1){
                        switch(packageData[0]){
                            case 0:
                                if(listener != null)
                                    listener.onDatabaseCleaned();
                                break;
                            default:
                                if(listener != null)
                                    listener.onException(MsgCloud.getMessage("CannotDelete"));
                        }
                    }
                    else if(listener != null)
                        listener.onException("");
                }catch(Impossible2ConnectException e){
                    if(listener != null)
                        listener.onException(MsgCloud.getMessage("ErrorConnectingFingerPrintReader"));
                }catch(InterruptedException e){

                }
            }
        };
        currentReadingThread.start();
    }

    @Override
    public void stopRead(){
        // Guards against a call made before any operation has started a worker.
        if(currentReadingThread != null){
            currentReadingThread.stopRead();
        }
    }

    @Override
    public void close(){
        try{
            // The worker is stopped before the connection is closed; a failure while closing
            // reaches the listener rather than the caller.
            stopRead();
            if(connection != null){
                connection.close();
            }
        }catch(Impossible2ConnectException e){
            if(listener != null)
                listener.onException(MsgCloud.getMessage("ErrorConnectingFingerPrintReader"));
        }
    }

    //Auxiliary methods
    /***
     * Asks the device for the next available index to save a new fingerprint
     * @return the index assigned to the new fingerprint, -1 if there is an error
     * @throws Impossible2ConnectException
     * @throws InterruptedException
     */
    private int getNextFingerPrintIdex()throws  Impossible2ConnectException, InterruptedException{
        // Stays -1 unless the reply payload is exactly three bytes: a status byte and a two-byte
        // index.
        int response = -1;
        connection.sendByteSequence(getNextFingerPrintIndex);
        Thread.sleep(50);
        byte[] resp = getPackageData(connection.recieveByteSequence());
        if(resp.length == 3){
            int respCode = resp[0];
            // Big-endian: a payload of 0x00, 0x01, 0x2c gives (1 << 8) + 44 = 300.
            response = (resp[1] << 8) + (resp[2] & 0xFF);
            // A nonzero status discards the index, even when index bytes are present.
            switch(respCode){
                case 0:
                    break;
                default:
                    response = -1;
                    break;
            }
        }
        return response;
    }

    /***
     * Deletes a fingerprint saved with a specific index
     * @param deleteFingerprintIndex index of the fingerprint to delete
     * @return true if the device confirmed the deletion
     * @throws Impossible2ConnectException
     * @throws InterruptedException
     */
    private boolean deleteFingerPrintTask(int deleteFingerprintIndex)throws Impossible2ConnectException, InterruptedException{
        boolean success = true;
        // This is the static template itself and not a copy, so each call overwrites the index and
        // checksum bytes that the previous call wrote.
        byte[] deleteSeq = deleteFingerprint;
        // The index is split big-endian; for example, 300 gives 0x01 and 0x2c.
        deleteSeq[10] = (byte)((deleteFingerprintIndex & 0xff00) >> 8);
        deleteSeq[11] = (byte)(deleteFingerprintIndex & 0x00ff);

        int checksum = 0;
        // The checksum is the sum of the bytes from the package identifier at index 6 up to just
        // before the two checksum bytes, with each byte read as unsigned.
        for(int i = 6; i < deleteSeq.length - 2; i++){
            checksum += deleteSeq[i] & 0x00FF;
        }

        // Only the low 16 bits of the sum are kept, stored high byte first.
        deleteSeq[deleteSeq.length - 2] = (byte) ((checksum & 0xff00) >> 8);
        deleteSeq[deleteSeq.length - 1] = (byte) (checksum & 0x00ff);

        connection.sendByteSequence(deleteSeq);
        Thread.sleep(300);
        byte[] response = getPackageData(connection.recieveByteSequence());
        // Anything other than a single 0 byte counts as failure, including a reply that fails to
        // parse.
        if(response.length == 1){
            switch(response[0]){
                case 0:
                    break;
                default:
                    success = false;
                    break;
            }
        }
        else
            success = false;

        return success;
    }

    /***
     * Saves a fingerprint in the device with a specific index
     * @param fpIndex Fingerprint index
     * @return true if the fingerprint was saved successfully
     * @throws Impossible2ConnectException
     * @throws InterruptedException
     */
    private boolean persistCurrentFingerPrint(int fpIndex)throws Impossible2ConnectException, InterruptedException{
        boolean success = true;

        // Feature data has to be generated from the captured image before the store command; a
        // nonzero result returns false without sending the store command.
        int fpVectorsResponse = generateFingerPrintVectors();
        switch(fpVectorsResponse){
            case 0:
                byte[] storageSeq = storeFingerPrint;
                // In this template, length - 4 and length - 3 are the print id bytes, placed just
                // before the two checksum bytes.
                storageSeq[storageSeq.length - 4] = (byte)((fpIndex & 0xff00) >> 8);
                storageSeq[storageSeq.length - 3] = (byte)(fpIndex & 0x00ff);
                int checksum = 0;
                // The same checksum rule as in deleteFingerPrintTask: an unsigned sum from index 6
                // up to the checksum bytes.
                for(int i = 6; i < storageSeq.length - 2; i++){
                    checksum += storageSeq[i] & 0x00FF;
                }
                storageSeq[storageSeq.length - 2] = (byte) ((checksum & 0xff00) >> 8);
                storageSeq[storageSeq.length - 1] = (byte) (checksum & 0x00ff);

                connection.sendByteSequence(storageSeq);
                // The store reply is read after 500 ms.
                Thread.sleep(500);

                byte[] storageResponse = getPackageData(connection.recieveByteSequence());
                if(storageResponse.length == 1){
                    switch(storageResponse[0]){
                        case 0:
                            break;
                        default:
                            success = false;
                            break;
                    }
                }
                else
                    success = false;

                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    /***
     * Order the device to read the fingerprint and convert it into the vectors that the devices uses to store
     * the bio-data
     * @return zero if the task was executed successfully
     * @throws Impossible2ConnectException
     * @throws InterruptedException
     */
    private int generateFingerPrintVectors()throws Impossible2ConnectException, InterruptedException{
        connection.sendByteSequence(genFingerPrintVectors);
        //making things synch
        Thread.sleep(800);
        byte[] fingerPrintVectorsResponse = getPackageData(connection.recieveByteSequence());
        // An empty payload, which is what getPackageData returns for any invalid reply, maps to 1,
        // so callers treat it as a failure.
        return (fingerPrintVectorsResponse.length != 0)?(int)fingerPrintVectorsResponse[0]:1;
    }

    /***
     * Search a fingerprint within the bio-data stored in the device
     * @param maxIndex Maximum index inside the saved bio-data
     * @return Identifier if the fingerprint was found, -1 otherwise
     * @throws Impossible2ConnectException
     * @throws InterruptedException
     */
    private int searchFingerPrint(int maxIndex)throws Impossible2ConnectException, InterruptedException{
        // Like the other patched templates, this writes into the shared static array.
        byte[] searchCommand = searchFingerPrint;

        int checkSum = 0;
        for(int i = 6; i < searchCommand.length - 2; i++){
            checkSum += searchCommand[i] & 0x00ff;
        }

        searchCommand[searchCommand.length - 2] = (byte)((checkSum & 0xff00) >> 8);
        searchCommand[searchCommand.length - 1] = (byte)(checkSum & 0x00ff);

        connection.sendByteSequence(searchCommand);
        Thread.sleep(300);
        byte[] searchResponse = getPackageData(connection.recieveByteSequence());
        // an invalid or too short package carries no identifier
        if(searchResponse.length < 3)
            return -1;
        int response = -1;
        // A nonzero status gives -1, the same value returned for a short reply.
        switch (searchResponse[0]) {
            case 0:
                // Both bytes are masked, so the identifier falls in the range 0 to 65535.
                response = ((searchResponse[1] << 8) & 0xff00) + (searchResponse[2] & 0x00ff);
                break;
            default:
                response = -1;
                break;
        }
        return response;
    }

    /**
     * Accepts a reply only when it is at least 11 bytes long, starts with 0xef 0x01 and four 0xff
     * address bytes, and has package identifier 1, 2, 7 or 8. It then returns the length - 2 bytes
     * that start at index 9, provided the computed checksum matches the last two bytes of the
     * array. Any failure returns an empty array, and callers detect this through the payload
     * length.
     */
    private byte[] getPackageData(byte[] package2parse){
        byte[] payload;
        if(package2parse.length >= 11 && package2parse[0] == (byte)0xef && package2parse[1] == (byte)0x01 &&
                package2parse[2] == (byte)0xff && package2parse[3] == (byte)0xff &&
                package2parse[4] == (byte)0xff && package2parse[5] == (byte)0xff)
        {
            int calculatedCheckSum = 0;
            byte kindOfPackage = package2parse[6];
            calculatedCheckSum += kindOfPackage;//package Id checksum
            if(kindOfPackage == 0x01 || kindOfPackage == 0x02 || kindOfPackage == 0x07 || kindOfPackage == 0x08){

                // The two length bytes are added and the result is cast to a byte before being
                // added to the sum, unlike the payload bytes, which are masked.
                calculatedCheckSum += (byte)(package2parse[7] + package2parse[8]);

                // The length counts the payload plus the two checksum bytes; for example, 0x0003
                // yields a one-byte payload, the single code byte that most callers read.
                int packageLength = ((package2parse[7] << 8) & 0xff00) + (package2parse[8] & 0x00ff);
                // Rejects lengths below 2 and lengths that run past the received array, so the
                // copy loop cannot index out of range.
                if(packageLength < 2 || packageLength + 9 > package2parse.length)
                    return new byte[0];
                payload = new byte[packageLength - 2];
                for(int i = 0; i < packageLength - 2; i++){
                    payload[i] = package2parse[i + 9];
                    calculatedCheckSum += payload[i] & 0x00FF;
                }

                // The checksum is taken from the last two bytes of the received array, high byte
                // first.
                int packageCheckSum = ((package2parse[package2parse.length - 2] << 8) & 0xff00) + (package2parse[package2parse.length - 1] & 0x00ff);

                if(calculatedCheckSum == packageCheckSum)
                    return payload;
            }
        }

        // Reached when the header check or the checksum comparison fails.
        payload = new byte[0];
        return payload;
    }

    /**
     * A worker thread with a stop flag and a link to the worker it replaced; the anonymous
     * subclasses put their work after super.run().
     */
    private static class ScanningClass extends Thread{
        /**
         * Volatile so that a stopRead call from another thread is seen by the worker's loop
         * without further synchronization.
         */
        private volatile boolean continueReading = true;

        /**
         * Final, so the anonymous subclasses cannot override stopping; this method only clears the
         * flag and does not interrupt the thread.
         */
        public final void stopRead(){
            continueReading = false;
        }

        public boolean continueReading(){
            return continueReading;
        }

        private ScanningClass previous;

        ScanningClass(ScanningClass previous){
            this.previous = previous;
        }

        /**
         * Waits until the previous worker has finished before this one uses the connection.
         */
        @Override
        public void run(){
            // If the join is interrupted, the exception is swallowed and this worker proceeds
            // without waiting any longer.
            if(previous != null){
                try{
                    previous.join();
                }catch(InterruptedException e){

                }
                // Dropping the reference keeps a finished worker from staying reachable through
                // the chain of later workers.
                previous = null;
            }
        }
    }
}
