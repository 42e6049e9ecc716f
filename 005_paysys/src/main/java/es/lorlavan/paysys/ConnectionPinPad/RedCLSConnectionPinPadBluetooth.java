/*
 * Connects to a Bluetooth pinpad by its configured name over an RFCOMM serial socket, and moves
 * DLE-framed messages over that link. connectWithDevice runs a ConnectTask. The task connects at
 * once to a paired device with that name, or starts discovery and lets a broadcast receiver
 * connect when the name appears. The outcome is reported through the pinPadInterface callbacks.
 * Once the socket is open, a single reader thread cuts the input stream into frames and puts them
 * in responseQueue, where readStreamTimeOut waits for them with a timeout. sendMessage and
 * sendMessageFractionated write frames and take a confirmation frame from that queue after each
 * non-final block; closeConnection is the shared teardown used by connect retries, failed
 * discovery and reader overflow.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * Several threads touch one instance: the caller's thread, the AsyncTask background thread, the
 * discovery HandlerThread that runs the receiver, and the reader thread. They share the socket,
 * the streams, connected, readerActive and responseQueue.
 */
public class RedCLSConnectionPinPadBluetooth implements RedCLSConnectionPinPad {
    /**
     * Holds the receiver created by the latest discovery. closeConnection unregisters it and logs
     * the exception if it is already unregistered or was never registered.
     */
    private BroadcastReceiver discoveryReceiver = null;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket socket = null;
    private InputStream inputStream;
    private OutputStream outputStream;
    private Thread readThread;
    /**
     * Holds complete frames cut from the input stream by the reader thread, which
     * readStreamTimeOut removes in arrival order. The queue is also the monitor for the
     * wait/notify handshake between them, and every access in this class holds its lock.
     */
    private final Queue<byte []> responseQueue = new LinkedList<byte[]>();
    private ConnectTask connectTask = null;
    private HandlerThread discoveryThread = null;
    /**
     * The discovery receiver holds this lock for the whole handling of each broadcast, including
     * the blocking connect.
     */
    private Boolean receiverLock = true;
    /**
     * startReadThread creates a reader only while this is false, so a second reader is not started
     * on the same stream while one runs. The reader clears it itself when its stream is gone or a
     * read fails, so the next read can start a fresh one. It is volatile because reader threads
     * write it and caller threads read it.
     */
    private volatile boolean readerActive=false;
    RedCLSPinPadInterface pinPadInterface;
    /**
     * Written from the AsyncTask background thread, from the discovery HandlerThread and by
     * setIsConnected, and cleared by closeConnection.
     */
    private boolean connected=false;

    private RedCLSConfigurationPinPadData configuration;

    /**
     * Builds a new receiver for each discovery run and unregisters the previous one first, so one
     * object never receives the broadcasts twice.
     */
    private BroadcastReceiver createDiscoveryReceiver(){
        if(null!=discoveryReceiver){
            pinPadInterface.getContext().unregisterReceiver(discoveryReceiver);
        }

        discoveryReceiver = new BroadcastReceiver() {
            // Kept per receiver instance. It is set once the named device is seen, so a later
            // DISCOVERY_FINISHED broadcast to the same receiver does not report the pinpad as
            // missing.
            boolean deviceFound = false;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                synchronized (receiverLock){
                    // onReceive runs on the discovery HandlerThread, whose Handler was passed to
                    // registerReceiver. This keeps the blocking connect and its one-second sleep
                    // off the main thread.
                    BluetoothDevice mBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                        if(mBluetoothDevice!=null && mBluetoothDevice.getName()!=null) {
                            // Matching uses the exact Bluetooth name against the configured name.
                            // The receiver unregisters itself before connecting, so no new
                            // ACTION_FOUND is handled while the connect is in progress.
                            if(mBluetoothDevice.getName().equals(configuration.getName())){
                                Log.i("redCLSConectionPinPad", "Se ha encontrado el Device con Address:"+ mBluetoothDevice.getAddress());
                                deviceFound=true;
                                pinPadInterface.getContext().unregisterReceiver(discoveryReceiver);
                                // connectToDevice cancels discovery, tries up to three times, and
                                // opens the streams and the reader on success. Its result is
                                // stored in connected, so connectWithDevice starts no second
                                // attempt while this link is up.
                                connected = connectToDevice(mBluetoothDevice);
                                if(connected) {
                                    Logger.writeToFile("Conexion pinpad bluetooth realizada");
                                    pinPadInterface.conexionPinPadRealizada();

                                }else {
                                    Log.i("RedCLSConnectionPinPadBluetooth", "No se ha podido conectar con el pinpad: " + mBluetoothDevice.getName() + "Address: " + mBluetoothDevice.getAddress());
                                    Logger.writeToFile("Error conectando a "+mBluetoothDevice.getName()+" Address: "+mBluetoothDevice.getAddress());
                                    pinPadInterface.pinPadNoEncontrado();
                                }

                            }

                        }

                    }else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        // Reached only when discovery ended without the configured name: the
                        // pinpad is reported missing, and the receiver, the HandlerThread and any
                        // socket are torn down.
                        if(!deviceFound){
                            Log.i("RedCLSConnectionPinPadBluetooth", "DISCOVERY_FINISHED - Pinpad no encontrado");
                            pinPadInterface.pinPadNoEncontrado();
                            closeConnection();

                        }

                    }
                }
            }
        };
        return discoveryReceiver;
    }

    /**
     * Returns the first paired device whose name equals deviceName exactly, or null, and skips
     * devices that report no name. A hit lets connectInBackground skip discovery entirely.
     */
    private BluetoothDevice findBondedDevice(BluetoothAdapter bluetoothAdapter, String deviceName){
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        for(BluetoothDevice device : pairedDevices){
            if(null != device.getName() && device.getName().equals(deviceName)){
                Log.i("RedCLSConnectionPinPadBluetooth", "Se ha encontrado vinculaci\u00f3n con el dispositivo: "+deviceName);
                return device;
            }
        }
        Log.i("RedCLSConnectionPinPadBluetooth", "No se ha encontrado vinculaci\u00f3n con el dispositivo: "+deviceName);
        return null;
    }

    /**
     * Takes the next queued frame, waiting up to the message timeout, and lets
     * RedCLSPupProcessingManager.isConfirmation decide whether it is a positive answer. When no
     * frame arrives it throws TimeoutException, which both send methods turn into error 1009.
     */
    private boolean isConfirmationReceived() throws RedCLSProcesoErroneoException, TimeoutException {
        return (RedCLSPupProcessingManager.isConfirmation(readStreamTimeOut()));
    }


    /**
     * Construcctor e inicializador de la clase
     */
    public RedCLSConnectionPinPadBluetooth(RedCLSPinPadInterface pInterface, RedCLSConfigurationPinPadData pConfiguration) {
        // Nothing is opened or registered here; the link is made later by connectWithDevice.
        pinPadInterface = pInterface;
        configuration = pConfiguration;
    }

    /**
     * Standard AsyncTask split. onPreExecute takes the default adapter before the background step,
     * doInBackground connects or starts discovery, and onPostExecute reports the paired-device
     * outcome on the main thread. An AsyncTask instance can run only once, which is why
     * getConnectTask makes new ones.
     */
    private class ConnectTask extends AsyncTask {
        /**
         * Marks that the paired-device path was taken. finishConnect reports only in that case,
         * because on the discovery path the receiver sends the callback itself.
         */
        boolean boundDeviceFound = false;

        protected synchronized Integer connectInBackground(String... arg0) {
            // An already connected socket ends the task early, and no callback follows because
            // boundDeviceFound stays false.
            if(isDeviceConnected()){
                return 0;
            }

            //Primero vemos si est\u00e1 el device en la lista de dispositivos emparejados
            BluetoothDevice boundDevice = findBondedDevice(bluetoothAdapter, configuration.getName());

            // Paired path: connect synchronously on this background thread; finishConnect reports
            // the result once onPostExecute runs.
            if(null!=boundDevice){
                Log.i("RedCLSConnectionPinPadBluetooth", "Device found in bonded devices - NO discovery");
                boundDeviceFound = true;

                connected = connectToDevice(boundDevice);

            }else{
                Log.i("RedCLSConnectionPinPadBluetooth", "Device NOT found in bonded devices - START DISCOVERY");
                //Si no est\u00e1 emparejado comenzamos discovery.
                discoveryReceiver = createDiscoveryReceiver();
                // The new HandlerThread is started and its looper obtained before registration, so
                // the Handler given to registerReceiver has a live looper. The old discovery
                // thread is quit only after the new one exists.
                HandlerThread h = new HandlerThread("Handler");
                h.start();
                if (discoveryThread != null)
                    discoveryThread.quitSafely();
                discoveryThread = h;
                Looper looper =  h.getLooper();
                Handler handler = new Handler(looper);
                IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                IntentFilter discoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                // The same receiver is registered for both filters.
                pinPadInterface.getContext().registerReceiver(discoveryReceiver, discoveryFilter, null, handler);
                pinPadInterface.getContext().registerReceiver(discoveryReceiver, discoveryFinishedFilter, null, handler);
                // If discovery cannot start, the pinpad is reported missing from this background
                // thread. The receiver and the HandlerThread stay registered and running until
                // closeConnection.
                if(!bluetoothAdapter.startDiscovery()){
                    Log.w(getClass().getName(), "startDiscovery return false");
                    pinPadInterface.pinPadNoEncontrado();
                }
            }
            // The value is always 0 and finishConnect does not use it.
            return 0;
        }

        /**
         * Runs on the main thread. For example, a paired device is found but all three connect
         * attempts fail: connected is false, so pinPadNoEncontrado is called.
         */
        protected void finishConnect(Integer pResult) {
            if(boundDeviceFound) {
                if (connected) {
                    pinPadInterface.conexionPinPadRealizada();

                } else {
                   pinPadInterface.pinPadNoEncontrado();
                }
            }

        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return connectInBackground((String[])arg0);
        }

        @Override
        protected void onPostExecute(Object pResult) {
            finishConnect((Integer)pResult);
        }

        @Override
        protected void onPreExecute() {
            // The adapter is assigned here so that findBondedDevice and connectToDevice can use it
            // in the background step.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }



    /**
     * A new ConnectTask is made once the last one has been executed.
     */
    private ConnectTask getConnectTask(){
        // Reuses only a task that has not been executed yet (status PENDING). A RUNNING or
        // FINISHED AsyncTask throws IllegalStateException on execute, so it is replaced by a new
        // one.
        if(null == connectTask || connectTask.getStatus() != AsyncTask.Status.PENDING){
            connectTask = new ConnectTask();
        }
        return connectTask;
    }

    /**
     * Synchronized so that two callers cannot both see readerActive as false and start two readers
     * on one stream. When the socket is not connected, everything is torn down and code 1009 is
     * thrown instead of starting a reader.
     */
    private synchronized void startReadThread() throws RedCLSProcesoErroneoException {
        if(!readerActive) {
            if (!isDeviceConnected()) {
                closeConnection();
                throw new RedCLSProcesoErroneoException(getClass().getName()+"- Socket not connected, imposible start readThread", 1009);
            }
            readThread = new StreamReadThread();
            readerActive=true;
            readThread.start();
        }

    }

    /**
     * Both streams are stored for the reader and the send methods. An IOException while getting
     * them becomes error 1009, and startReadThread can also throw 1009 when the socket is not
     * connected.
     */
    private void openStreams() throws RedCLSProcesoErroneoException {
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            startReadThread();
        } catch (IOException e) {
            Log.e("redCLSConectionPinPad","Error: Imposible obtener InputStream/OutputStream del socket.");
            throw RedCLSErrorCodes.getExceptionFromCode(1009, "Error: Imposible obtener InputStream/OutputStream del socket.");
        }

    }

    /**
     * Returns true once a socket is connected and its streams and reader are running, and false
     * after three counted failures. Discovery is cancelled first because an active inquiry slows
     * down the connection. Each attempt begins with closeConnection, which also unregisters the
     * receiver and quits the discovery thread.
     */
    private boolean connectToDevice(BluetoothDevice device){
        int reintentos=0;
        //Cancela el discovery
        bluetoothAdapter.cancelDiscovery();
        do{
            try {
                Log.i("RedCLSConnectionPinPadBluetooth","Connection Bluetooth Retry :" + (reintentos+1));
                closeConnection();
                if (!isDeviceConnected()) {
                    // createRfcommSocketToServiceRecord looks up the channel that offers this
                    // Serial Port Profile UUID on the device.
                    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //Standard SerialPortService ID
                    try {
                        socket = device.createRfcommSocketToServiceRecord(uuid);
                    } catch (Exception e) {
                        Log.e("", "Error creating socket");
                    }

                    try {
                        socket.connect();
                        Log.e("", "Connected");
                    } catch (IOException e) {
                        try{
                            Log.e("", "trying fallback...");
                            // The fallback calls the non-public createRfcomm method through
                            // reflection, on channel 1 directly, without the service lookup. Any
                            // exception here counts as one failed attempt.
                            socket = (BluetoothSocket)device.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(device,1);
                            socket.connect();

                        } catch (Exception e2) {
                            Log.e("RedCLSConnectionPinPadBluetooth", "Se ha producido una excepcion al realizar el connect con el device "+ device.getName());
                            reintentos++;
                            // After the third counted failure the attempt stops, connected is
                            // cleared and the socket is released.
                            if (reintentos >= 3){
                                Log.i("RedCLSConnectionPinPadBluetooth", "N\u00famero m\u00e1ximo de reintentos alcanzado");
                                connected = false;
                                closeConnection();
                                return false;
                            }
                        }
                    }
                    // Waits one second after the connect before the streams and the reader are
                    // opened.
                    int sleep=1000;
                    Thread.sleep(sleep);
                    // openStreams throws when the socket ended up unconnected. That lands in the
                    // outer catch and counts as a failed attempt.
                    openStreams();
                    reintentos ++;
                    return true;

                }else{
                    Log.e(getClass().getName(), "Se cancela la conexi\u00f3n por el socket ya esta abierto");
                    return false;
                }

            }catch(Exception e){
                Log.e("RedCLSConnectionPinPadBluetooth", "Se ha producido una excepcion al realizar el connect con el device "+ device.getName());
                reintentos++;
                if (reintentos >= 3){
                    Log.i("RedCLSConnectionPinPadBluetooth", "N\u00famero m\u00e1ximo de reintentos alcanzado");
                    closeConnection();
                    return false;
                }
            }
        }while(reintentos<3);
        return false;
    }

    @Override
    public void cleanQueue() {
        synchronized (responseQueue) {
            responseQueue.clear();
        }
    }


    @Override
    public int closeConnection() {
        Log.i("RedCLSConnectionPinPadBluetooth", "Cerrar conexi\u00f3n bluetooth");
        connected = false;
        try{
            pinPadInterface.getContext().unregisterReceiver(discoveryReceiver);
        }catch(Exception e){
            Log.w("redCLSConectionPinPad", "Warning: "+e.getLocalizedMessage());
        }
        if (discoveryThread != null) {
            discoveryThread.quitSafely();
            discoveryThread = null;
        }

        // Closing the BluetoothSocket makes a blocking read on the reader thread fail. The
        // reader's catch then clears readerActive and ends the thread.
        try{
            socket.close();
            outputStream.close();
        }catch(Exception e){
            Log.w(getClass().getName(), "CloseSocket:"+e.getLocalizedMessage());
        }
        socket =null;
        return 0;
    }

    @Override
    public void connectWithDevice() {
        Log.i("RedCLSConnectionPinPadBluetooth", "Se inicia la conexi\u00f3n con el pinpad");
        // Nothing is started while connected is true. The flag is cleared by closeConnection and
        // set by a successful connection, bonded or discovered.
        if(!connected) {
            synchronized (this) {
                // Getting and executing the task under this object's lock keeps two callers from
                // executing the same pending task. A second execute of one AsyncTask would throw.
                getConnectTask().execute(new String[0]);
            }
        }
    }

    @Override
    public RedCLSConfigurationPinPadData getConfigurationPinPad(){
        return configuration;
    }

    /**
     * BluetoothSocket.isConnected needs API 14, hence the TargetApi annotation. A null socket, as
     * left by closeConnection, counts as not connected.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean isDeviceConnected(){
        return (socket!=null)?socket.isConnected():false;
    }

    @Override
    public boolean isUsbConnected() {
        // Always false, because this connection uses Bluetooth.
        return false;
    }

    public String nameDeviceConnected(){
        // Gives the remote device's Bluetooth name, or null when no socket is connected.
        return (isDeviceConnected()) ? socket.getRemoteDevice().getName() : null;
    }

    private class ReceiverReadThread extends Thread{
        int totalRead = 0;
        int bytesRead = 0;

        byte[] readBuffer = null;
        byte[] messageBuffer = null;
        byte[] pending = new byte[0];

        private Boolean running = true;
        private Boolean frameComplete = false;


        @Override
        public void run(){
            readerActive=true;
            do{
                try{
                    totalRead = 0;
                    bytesRead = 0;
                    frameComplete = false;
                    readBuffer = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                    messageBuffer =  new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                    running = true;

                    do{
                        bytesRead = 0;
                        if(pending.length > 0){
                            bytesRead = pending.length;
                            System.arraycopy(pending, 0, readBuffer, 0, bytesRead);
                            pending = new byte[0];
                        }else if(inputStream != null){
                            bytesRead = inputStream.read(readBuffer);
                        }else{
                            running = false;
                            frameComplete = true;
                            readerActive=false;
                            socket =null;
                            readThread = new  ReceiverReadThread();
                            synchronized (responseQueue){
                                responseQueue.notify();
                            }
                        }
                        try {
                            Log.i("RedCLSConectionPinPadBluetooth","id:"+this.getId()+"-- Se han leido:"+bytesRead+" bytes");
                            System.arraycopy(readBuffer, 0, messageBuffer, totalRead, bytesRead);
                        } catch (IndexOutOfBoundsException iob){
                            closeConnection();
                        }

                        totalRead += bytesRead;
                        //Comprobamos si se ha recibido el fin del mensaje (0x10 0x03).
                        for (int y = 0; y < (totalRead - 1); y++) {
                            if ((((y < (messageBuffer.length + 1)) && (y + 3 < totalRead) && messageBuffer[y] == 0x10 && messageBuffer[y + 1] == 0x03) ||
                                    ((messageBuffer[y] == 0x10) && (messageBuffer[y + 1] == 0x06)) || ((messageBuffer[y] == 0x10) && (messageBuffer[y + 1] == 0x15)))) {
                                // Se ha recibido un final de mensaje (10 03),
                                // un ACK o un NACK. Ahora toca comprobar el
                                // inicio del mensaje
                                for (int x = 0; x <= y ; x++) {
                                    if (((messageBuffer[x] == 0x10) && (messageBuffer[x + 1] == 0x02)) || ((messageBuffer[x] == 0x10) && (messageBuffer[x + 1] == 0x06)) || (messageBuffer[x] == 0x10) && (messageBuffer[x + 1] == 0x15))
                                    {
                                        // Se ha encontrado la cabecera
                                        Log.i("RedCLSConnectionPinPadBluetooth", "Cabecera reconocida correctamente.");
                                        if(x!=0){
                                            Log.i("RedCLSConnectionPinPadBluetooth", "Cabecera estaba desplazada "+x+" posiciones");
                                        }
                                        Log.i("RedCLSConnectionPinPadBluetooth", "LeidoFinish == TRUE");
                                        synchronized (responseQueue){

                                            byte[] msgCompletoSinBasura = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                                            y += 2;
                                            System.arraycopy(messageBuffer, x, msgCompletoSinBasura, 0, (y + 2) - x);
                                            pending = Arrays.copyOfRange(messageBuffer, messageBuffer[y - 1] == 0x03 ? y + 2 : y, totalRead);
                                            byte[] valorCola =  responseQueue.peek();
                                            if(null != valorCola){
                                                String IdMsg = RedCLSPupUtils.recuperaStringIdMsg(valorCola);
                                                String IdMsgCurrent = RedCLSPupUtils.recuperaStringIdMsg(msgCompletoSinBasura);
                                                if(IdMsg.equals(IdMsgCurrent)){
                                                    //Aunque es te\u00f3ricamente imposible, para saber que no se ha recibido en orden....
                                                    Log.w(getClass().getName(), "Se ha recibo un mensaje reintento que todav\u00eda est\u00e1 en la cola sin tratar, no se a\u00f1ade a la misma");
                                                }else{
                                                    Log.i(getClass().getName(), "Existe un mensaje en la cabeza de la cola sin procesar("+IdMsg+") " +
                                                            "se a\u00f1ade el mensaje: "+ IdMsgCurrent);
                                                    responseQueue.add(msgCompletoSinBasura);
                                                    responseQueue.notify();
                                                }
                                            }else{
                                                Log.i(getClass().getName(), "La cola est\u00e1 vacia - Se a\u00f1ade");
                                                responseQueue.add(msgCompletoSinBasura);
                                                responseQueue.notify();
                                            }

                                            frameComplete = true;
                                            break;
                                        }
                                    }else if(x >= (y-1)){
                                        Log.e("RedCLSConnectionPinPadBluetooth", "No se ha encontrado la cabecera antes del fin del mensaje");
                                        frameComplete = true;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }while(!frameComplete);

                }catch(Exception e){
                    Log.i("redCLSConectionPinPad", "readStreamTimeOut:Error en la lectura del buffer de entrada");
                    running = false;
                    readerActive=false;
                    readThread = new  ReceiverReadThread();
                    synchronized (responseQueue){
                        responseQueue.notify();
                    }

                    pinPadInterface.pinPadNoEncontrado();
                }
            }while(running);
        }

    }




    /**
     * Reader that turns the stream into frames. Bytes build up in messageBuffer until an end
     * marker arrives: DLE ETX with its two CRC bytes, or DLE ACK or DLE NAK. The frame is then cut
     * from its start marker (DLE STX, DLE ACK or DLE NAK) and queued. Waiters on responseQueue are
     * notified when a frame is added and when the reader stops.
     */
    private class StreamReadThread extends Thread{
        int totalRead = 0;
        int bytesRead = 0;

        byte[] readBuffer = null;
        byte[] messageBuffer = null;
        // Bytes read after the end of the last frame; the next frame starts with them
        byte[] pending = new byte[0];

        private Boolean running = true;
        private Boolean frameComplete = false;


        @Override
        public void run(){
            // readerActive is set by startReadThread before the thread starts, set again here,
            // and cleared on the exit paths.
            // startReadThread checks it before creating another reader.
            readerActive=true;
            // Each pass of the outer loop produces one frame. The loop ends only when the
            // missing-stream path or the catch clears running.
            do{
                try{
                    totalRead = 0;
                    bytesRead = 0;
                    frameComplete = false;
                    // New buffers are allocated for every frame. Bytes that arrived in the same
                    // read after the end of a frame are kept in pending and start the next one.
                    readBuffer = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                    messageBuffer =  new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                    running = true;

                    do{
                        bytesRead = 0;
                        if(pending.length > 0){
                            bytesRead = pending.length;
                            System.arraycopy(pending, 0, readBuffer, 0, bytesRead);
                            pending = new byte[0];
                        }else if(inputStream != null){
                            // Blocks until the socket delivers bytes, which may be part of a frame
                            // or several frames at once.
                            bytesRead = inputStream.read(readBuffer);
                        }else{
                            // With no input stream the reader stops: it clears socket and
                            // readerActive, leaves an unstarted replacement in readThread, and
                            // wakes any waiter. That waiter's readStreamTimeOut then throws
                            // TimeoutException without waiting the full timeout.
                            running = false;
                            frameComplete = true;
                            readerActive=false;
                            socket =null;
                            readThread = new StreamReadThread();
                            synchronized (responseQueue){
                                responseQueue.notify();
                            }
                        }

                        try {
                            Log.i("RedCLSConectionPinPadBluetooth","id:"+this.getId()+"-- Se han leido:"+bytesRead+" bytes");
                            // Appends this read after what the frame already holds. A frame that
                            // grows past getSizeBufferPinPad bytes throws
                            // IndexOutOfBoundsException here, which calls closeConnection.
                            System.arraycopy(readBuffer, 0, messageBuffer, totalRead, bytesRead);
                        } catch (IndexOutOfBoundsException iob){
                            closeConnection();
                        }

                        totalRead += bytesRead;
                        //Comprobamos si se ha recibido el fin del mensaje (0x10 0x03).
                        for (int y = 0; y < (totalRead - 1); y++) {
                            if ((((y < (messageBuffer.length + 1)) && (y + 3 < totalRead) && messageBuffer[y] == 0x10 && messageBuffer[y + 1] == 0x03) ||
                                    ((messageBuffer[y] == 0x10) && (messageBuffer[y + 1] == 0x06)) || ((messageBuffer[y] == 0x10) && (messageBuffer[y + 1] == 0x15)))) {
                                // Se ha recibido un final de mensaje (10 03),
                                // un ACK o un NACK. Ahora toca comprobar el
                                // inicio del mensaje
                                for (int x = 0; x <= y ; x++) {
                                    // Searches from the start of the buffer up to the end marker
                                    // for a start marker. Bytes before it are left out of the
                                    // frame.
                                    if (((messageBuffer[x] == 0x10) && (messageBuffer[x + 1] == 0x02)) || ((messageBuffer[x] == 0x10) && (messageBuffer[x + 1] == 0x06)) || (messageBuffer[x] == 0x10) && (messageBuffer[x + 1] == 0x15))
                                    {
                                        // Se ha encontrado la cabecera
                                        Log.i("RedCLSConnectionPinPadBluetooth", "Cabecera reconocida correctamente.");
                                        if(x!=0){
                                            Log.i("RedCLSConnectionPinPadBluetooth", "Cabecera estaba desplazada "+x+" posiciones");
                                        }
                                        Log.i("RedCLSConnectionPinPadBluetooth", "LeidoFinish == TRUE");
                                        synchronized (responseQueue){

                                            byte[] msgCompletoSinBasura = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                                            // After y += 2, (y + 2) - x bytes are copied. In the
                                            // ETX example, x=0 and y becomes 7, so all 9 bytes
                                            // through the CRC are copied and pending starts at 9.
                                            // For DLE ACK at index 0, y becomes 2 and 4 bytes are
                                            // copied (zeros if nothing followed), with pending
                                            // starting at 2. The copy is zero-filled up to the
                                            // buffer size.
                                            y += 2;
                                            System.arraycopy(messageBuffer, x, msgCompletoSinBasura, 0, (y + 2) - x);
                                            // The frame ends after the CRC of DLE ETX, or right after DLE ACK or NAK
                                            pending = Arrays.copyOfRange(messageBuffer, messageBuffer[y - 1] == 0x03 ? y + 2 : y, totalRead);
                                            // Only the head of the queue is compared. A frame with
                                            // the same message id as the unread head is dropped;
                                            // any other frame is appended and one waiter is woken.
                                            byte[] valorCola = responseQueue.peek();
                                            if(null != valorCola){
                                                String IdMsg = RedCLSPupUtils.recuperaStringIdMsg(valorCola);
                                                String IdMsgCurrent = RedCLSPupUtils.recuperaStringIdMsg(msgCompletoSinBasura);
                                                if(IdMsg.equals(IdMsgCurrent)){
                                                    //Aunque es te\u00f3ricamente imposible, para saber que no se ha recibo en orden....
                                                    Log.w(getClass().getName(), "Se ha recibo un mensaje reintento que todav\u00eda est\u00e1 en la cola sin tratar, no se a\u00f1ade a la misma");
                                                }else{
                                                    Log.i(getClass().getName(), "Existe un mensaje en la cabeza de la cola sin procesar("+IdMsg+") " +
                                                            "se a\u00f1ade el mensaje: "+ IdMsgCurrent);
                                                    responseQueue.add(msgCompletoSinBasura);
                                                    responseQueue.notify();
                                                }
                                            }else{
                                                Log.i(getClass().getName(), "La cola est\u00e1 vacia - Se a\u00f1ade");
                                                responseQueue.add(msgCompletoSinBasura);
                                                responseQueue.notify();
                                            }

                                            frameComplete = true;
                                            break;
                                        }
                                    }else if(x >= (y-1)){
                                        Log.d("RedCLSConnectionPinPadBluetooth", "No se ha encontrado la cabecera antes del fin del mensaje");
                                        frameComplete = true;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }while(!frameComplete);

                }catch(Exception e){
                    // A read failure, such as the socket being closed by closeConnection, ends the
                    // reader. readerActive is cleared so the next readStreamTimeOut can start a
                    // new one, the waiters are woken, and the pinpad is reported missing.
                    Log.i("redCLSConectionPinPad", "readStreamTimeOut:Error en la lectura del buffer de entrada");
                    running = false;
                    readerActive=false;
                    readThread = new  StreamReadThread();
                    synchronized (responseQueue){
                        responseQueue.notify();
                    }

                    pinPadInterface.pinPadNoEncontrado();
                }
            }while(running);
        }

    }


    @Override
    public byte[] readStreamTimeOut() throws RedCLSProcesoErroneoException,TimeoutException {

        byte[] valorRetorno = null;
        // Starts the reader lazily on the first read. It throws 1009, after tearing down, when the
        // socket is not connected.
        startReadThread();

        synchronized (responseQueue) {

            valorRetorno = responseQueue.poll();
            if(valorRetorno==null){
                try{
                    // Waits up to getTimeOutMsg milliseconds. wait releases the lock, so the
                    // reader can add a frame and notify. If the wake-up comes from a stopping
                    // reader or has no cause, the second poll finds nothing and TimeoutException
                    // is thrown. With a timeout of 0, Object.wait blocks until notified.
                    responseQueue.wait(configuration.getTimeOutMsg());
                } catch (InterruptedException e) {
                    Log.e("RedCLSConectionPinPad", "InterruptedException in readStreamTimeOut");
                    // An interrupt during the wait is reported as error 1008.
                    throw RedCLSErrorCodes.getExceptionFromCode(1008, e.getMessage());
                }
            }else{
                Log.e("RedCLSConectionPinPad", "valorRetorno no null ");
            }

            if(null == valorRetorno){
                valorRetorno = responseQueue.poll();
                if(null == valorRetorno){
                    throw new TimeoutException("readStreamTimeOut: TimeOut (" + configuration.getTimeOutUser() + ") ms en la lectura vencido.");
                }
            }else{
                Log.i(getClass().getName(), "valorRetorno with Value before wait");
            }

            // The message id is used only for the log. The returned array has the reader's buffer
            // size, with zeros after the frame.
            String idRecibido = RedCLSPupUtils.recuperaStringIdMsg(valorRetorno);
            Log.d("MSG recibido", "id:" + idRecibido + " longitud:" + valorRetorno.length);
            Logger.writeToFile("MSG recibido: id " + idRecibido + " longitud " + valorRetorno.length);
            return valorRetorno;
        }
    }

    /**
     * Sets the link flag from outside. true makes connectWithDevice do nothing until
     * closeConnection clears it.
     */
    public void setIsConnected(boolean isConnected) {
        connected = isConnected;
    }

    /**
     * M\u00e9todo que devuelve la respuesta en forma de string
     */
    public String waitResponseInString()
            throws RedCLSProcesoErroneoException, TimeoutException {

        byte[] responseBytes = null;
        responseBytes = readStreamTimeOut();

        // The queued frame, zero-padded to the buffer size, is interpreted by
        // RedCLSPupProcessingManager.responseProcess using this connection's configuration.
        return RedCLSPupProcessingManager.responseProcess(configuration, responseBytes);
    }

    @Override
    public void sendMessage(byte[] mensaje) throws RedCLSProcesoErroneoException {
        // Characters 2 to 5 of the message, taken by recuperaStringPosiciones, serve only as an id
        // for the logs.
        String id = RedCLSPupUtils.recuperaStringPosiciones(mensaje, 2, 5);
        Log.d("MSG Enviado", "id:" + id + " longitud:" + mensaje.length);
        Logger.writeToFile("MSG Enviado: id " + id + " longitud " + mensaje.length);
        Log.i("RedCLSConectionPinPad", "Enviando...");
        // A message that fits the buffer goes out in one write and flush. A longer one has its
        // headers stripped and is sent as body blocks, each finished by
        // RedCLSPupGenerationManager, with a confirmation awaited after every non-final block.
        if (mensaje.length > getConfigurationPinPad().getSizeBufferPinPad()) {
            boolean confirmacion = true;
            // ISO-8859-1 maps each char to one byte, so the body round-trips between String and
            // byte[] without changing its length.
            byte[] msgRestante = RedCLSPupUtils.recuperaMsgSinCabeceras(mensaje).getBytes(StandardCharsets.ISO_8859_1);
            int contMsg=1;

	        // Example: with a 256-byte buffer and an overhead of 6 from longitudCabecerasYCrc, a
	        // 600-byte body goes out as blocks of 250 and 250, since 606 and 356 both exceed 256.
	        // A final 100-byte fragment follows, and the log reports 3 pieces. A body that fits
	        // after its headers are stripped skips this loop and is sent as a single final
	        // fragment.
	        while ((msgRestante.length + RedCLSPupUtils.longitudCabecerasYCrc()) > getConfigurationPinPad().getSizeBufferPinPad()) {
	            byte[] bloqueMensaje = new byte[getConfigurationPinPad().getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc()];
	            System.arraycopy(msgRestante, 0, bloqueMensaje, 0, bloqueMensaje.length);
                //Dependiendo de la versi\u00f3n del protocolo se finaliza el mensaje de una forma u otra
                byte []bloqueSinCabeceras = null;
                // For PUP versions 184 and 185 the block is finished with the three-argument
                // overload; other versions use the two-argument form. Both pass true, marking the
                // block as not the last.
                if(getConfigurationPinPad().getPupVersion()==184 || getConfigurationPinPad().getPupVersion()==185){
                    bloqueSinCabeceras =RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(bloqueMensaje, StandardCharsets.ISO_8859_1), true, 5);
                }else{
                    bloqueSinCabeceras =RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(bloqueMensaje, StandardCharsets.ISO_8859_1), true);
                }

	            try {
	                outputStream.write(bloqueSinCabeceras);
	            } catch (IOException e) {
                    Logger.writeToFile("Excepcion enviando mensaje ");
	                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg fragment in outputStream");
	            }
                contMsg++;
	            // Resto del mensaje pendiente de enviar
	            byte[] msgSiguiente = new byte[msgRestante.length - getConfigurationPinPad().getSizeBufferPinPad() + RedCLSPupUtils.longitudCabecerasYCrc()];
	            System.arraycopy(msgRestante, getConfigurationPinPad().getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc(), msgSiguiente, 0, msgSiguiente.length);
	            try {
		            // confirmacion starts true and a negative answer throws, so every block
		            // written in the loop waits for a confirmation frame from the reader.
		            if(confirmacion){
		                confirmacion = isConfirmationReceived();
		                if(confirmacion){
		                	//OK
		                	Log.i("RedCLSConectionPinPad", "confirmacion = true");
                            Logger.writeToFile("ACK recibido");
                            msgRestante = msgSiguiente;
		                }else{
                            //KO
                            Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
                            Logger.writeToFile("NACK recibido");
                            // A NACK aborts the send with 1009, and the remaining bytes are never
                            // written.
                            throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmaci\u00f3n negativa al envio de un bloque que forma parte de un mensaje.");
		                }
		            }
	            }catch (TimeoutException e) {
                    Logger.writeToFile("TimeOutException esperando bloque confirmaci\u00f3n");
		            Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
					// The timeout is rethrown as code 1009, with the TimeoutException kept as its
					// cause.
					throw new RedCLSProcesoErroneoException(e, e.getMessage(), 1009);
				}
    		}
            byte[] finalMensaje = null;
            // The last fragment is finished with false, marking it as the end of the message, and
            // gets no confirmation wait here.
            finalMensaje = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(msgRestante, StandardCharsets.ISO_8859_1), false);

            try {
                outputStream.write(finalMensaje);
            } catch (IOException e) {
                Logger.writeToFile("Excepcion enviando resto mensaje");
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg final fragment in outputStream");
            }
	            Log.i("redCLSConectionPinPad", "Envio:"+id+" divido en "+contMsg+" trozos.");
                Logger.writeToFile("Envia "+id+" dividido en "+contMsg+" fragmentos");
        }else {
            Log.i("redCLSConectionPinPad", "Envio:"+id);
            try {
            	if(null != outputStream){
                    outputStream.write(mensaje);
                    outputStream.flush();
            	}

                Log.i("redCLSConectionPinPad", "Enviado msg:"+id);
                Log.i("redCLSConectionPinPad", "Enviado msg longitud:"+mensaje.length);
            } catch (Exception e) {
                Logger.writeToFile("Exc.fin");
            	// On a write failure the output stream is closed and the failure is raised as
            	// 1009. If closing fails too, that close error is raised as 1009 instead.
            	try {
                    outputStream.close();
				} catch (IOException e1) {
					throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception closing outputStream");
				}
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg 1 fragment in outputStream");
            }
        }
    }

    @Override
    public void sendMessageFractionated(RedCLSConnectionPinPad pinPad, String pMessage, int pFractionSize) throws RedCLSProcesoErroneoException {
        int sizeBufferPinPad = pinPad.getConfigurationPinPad().getSizeBufferPinPad();

        // Example: 100 characters with pFractionSize 56 gives ceil(100/40) = 3 pieces. The slice
        // length below comes from sizeBufferPinPad minus 16; if the buffer is also 56, the slices
        // are 40, 40 and 20, and the last gets DlEx.
        int pMax = (int) Math.ceil((double)pMessage.length()/(pFractionSize-16));

        String workMessage = pMessage;
        String messageFraction;
        String concreteMessage = null;

        for(int i=0; i < pMax; i++) {
            messageFraction = null;
            if(workMessage.length() > sizeBufferPinPad-16) { //Communication message overhead is 16
                messageFraction = workMessage.substring(0,sizeBufferPinPad-16);
            } else {
                messageFraction = workMessage;
            }

            //Consume the selected part of the message
            workMessage = workMessage.substring(messageFraction.length(), workMessage.length());
            // Each slice goes through duplicateDLEChar and then hexToString. The end marker is
            // appended after that, so duplicateDLEChar never sees it.
            String content = RedCLSiTPVPCUtils.hexToString(RedCLSiTPVPCUtils.duplicateDLEChar(messageFraction));
            String content2 = content.concat((i == pMax - 1) ? (RedCLSPupUtils.DlEx()) : (RedCLSPupUtils.DlEb()));

            // The CRC covers the content and the end marker but not the DlSx prefix. It is stored
            // high byte first, so 0x1234 becomes 0x12, 0x34.
            int posCRC = RedCLSPupUtils.CRC16Telecarga(content2.toCharArray());
            byte[] crc = new byte[2];
            crc[1] = (byte) (posCRC & 0xFF);
            crc[0] = (byte) ((posCRC >> 8) & 0xFF);

            concreteMessage = RedCLSPupUtils.DlSx().concat(content2);
            // The frame is the ISO-8859-1 bytes of DlSx plus the content, one byte per char,
            // followed by the two CRC bytes.
            byte[] array = new byte[concreteMessage.getBytes(StandardCharsets.ISO_8859_1).length+2];
            System.arraycopy(concreteMessage.getBytes(StandardCharsets.ISO_8859_1),0,array,0,concreteMessage.getBytes(StandardCharsets.ISO_8859_1).length);
            System.arraycopy(crc,0,array,concreteMessage.getBytes(StandardCharsets.ISO_8859_1).length,crc.length);

            try {
                outputStream.write(array);
                // Only the last piece is flushed. Every earlier piece waits for a confirmation
                // frame from the reader, and a negative answer or a timeout aborts with 1009
                // before the next piece is written.
                if (i == pMax-1) {
                    outputStream.flush();
                }
                else{
                    //check confirmation
                    try {
                        if(isConfirmationReceived()){

                            //OK
                            Log.i("RedCLSConectionPinPad", "confirmacion = true");
                        }else{
                            //KO
                            Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
                            throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmaci\u00f3n negativa al envio de un bloque que forma parte de un mensaje.");
                        }
                    } catch (TimeoutException e) {
                        Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                        throw RedCLSErrorCodes.getExceptionFromCode(1009, e.getMessage());
                    }
                }
            } catch (IOException e) {
                // A failed write of any piece is raised as 1009, and the remaining pieces are not
                // sent.
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg in outputStream");
            }
        }
    }
}
