/*
 * Connects to a Bluetooth pinpad whose name matches the configuration, exchanges framed messages
 * with it, and reports outcomes through the RedCLSPinPadInterface callbacks. connectWithDevice
 * runs a ConnectTask that first looks among bonded devices and otherwise starts discovery with a
 * broadcast receiver; both paths end in connectToDevice, which picks an LE or SPP connector, opens
 * its streams and starts a ReadThread. The ReadThread cuts the incoming byte stream into frames
 * and puts them on messageQueue, where readStreamTimeOut waits for them with the configured
 * timeout. sendMessage and sendMessageFractionated write to the connector's output stream and, for
 * multi-block messages, wait for a confirmation frame through the same queue after each non-final
 * block. closeConnection unregisters the receiver, stops the discovery thread and closes the
 * output stream and connector.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import es.lorlavan.paysys.ConnectionPinPad.bleconectivity.AbstractConnector;
import es.lorlavan.paysys.ConnectionPinPad.bleconectivity.BluetoothLeConnector;
import es.lorlavan.paysys.ConnectionPinPad.bleconectivity.BluetoothSppConnector;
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
import java.util.concurrent.TimeoutException;

public class RedCLSConnectionPinPadBluetoothNew implements RedCLSConnectionPinPad{


    /**
     * Receives every connection outcome callback and also supplies the Context used for receivers
     * and connectors.
     */
    final RedCLSPinPadInterface pinPadInterface;
    final RedCLSConfigurationPinPadData configuration;
    BroadcastReceiver receiver = null;
    /**
     * Monitor for onReceive, so that found events and the discovery-finished event are handled one
     * at a time.
     */
    final Boolean lock = true;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Set true only by the bonded-device path in discoverDevice or by setIsConnected; cleared by
     * closeConnection and by a failed connectToDevice. connectWithDevice starts a new attempt only
     * while it is false.
     */
    boolean connected = false;
    /**
     * Frames produced by ReadThread and consumed by readStreamTimeOut; the queue itself is the
     * monitor for the wait/notify handshake between them, so every access holds its lock.
     */
    final Queue<byte[]> messageQueue = new LinkedList<>();
    private OutputStream outputStream;

    /**
     * Reused only while still PENDING, because an AsyncTask instance can be executed once.
     */
    private RedCLSConnectionPinPadBluetoothNew.ConnectTask connectTask = null;
    /**
     * Looper thread on which discovery broadcasts are delivered; quit when replaced or when the
     * connection is closed.
     */
    private HandlerThread discoveryThread = null;
    /**
     * LE or SPP connector created by connectToDevice; null makes isDeviceConnected return false.
     */
    AbstractConnector connector;
    /**
     * Guards startReadThread so only one reader is created; a ReadThread that stops resets it, so
     * the next read starts a fresh reader.
     */
    boolean readThreadStarted = false;
    ReadThread readThread;
    InputStream inputStream;

    /**
     * Metodo recibe el interfaz para llamar a los metodos de conexion exitosa o error en la
     * conexion del PinPad
     *
     * @param inPinPadInterface pad interface
     */
    public RedCLSConnectionPinPadBluetoothNew(RedCLSPinPadInterface inPinPadInterface, RedCLSConfigurationPinPadData configurationPinPad) {
        // Only stores references; no Bluetooth work happens until connectWithDevice is called.
        this.pinPadInterface = inPinPadInterface;
        this.configuration = configurationPinPad;
    }

    /**
     * Reads the next queued frame, waiting up to the message timeout, and reports whether it is a
     * confirmation; a TimeoutException is left for the sending methods to turn into their own
     * error.
     */
    private boolean waitConfirmation() throws RedCLSProcesoErroneoException, TimeoutException {
        byte[] confirmationBuffer = null;

        confirmationBuffer = readStreamTimeOut();
        return RedCLSPupProcessingManager.isConfirmation(confirmationBuffer);
    }

    /**
     * A task that has already run or is running cannot be executed again, so a new one is created
     * unless the current one is still PENDING.
     */
    private RedCLSConnectionPinPadBluetoothNew.ConnectTask getConnectTask() {
        if (null == connectTask || connectTask.getStatus() != AsyncTask.Status.PENDING) {
            connectTask = new RedCLSConnectionPinPadBluetoothNew.ConnectTask();
        }
        return connectTask;
    }

    /**
     * onPreExecute fetches the adapter on the calling thread, doInBackground connects or starts
     * discovery off that thread, and onPostExecute reports the outcome only for the bonded path;
     * on the discovery path the receiver reports.
     */
    class ConnectTask extends AsyncTask {
        /**
         * Tells finishConnection whether it owns the final callback; false means the discovery
         * receiver will report instead.
         */
        boolean bondedFound=false;

        /**
         * The return value is always 0; the real outcome reaches callers through connected,
         * bondedFound and the interface callbacks.
         */
        synchronized protected Integer discoverDevice(String... nuevaConexionPinpad) {

            // An existing live connector means there is nothing to do, and no callback is made.
            if (isDeviceConnected()) {
                return 0;
            }

            BluetoothDevice device= findBondedDevice(bluetoothAdapter,configuration.getName());
            if(null!=device){
                Log.i(TAG, "Device found in bonded devices - NO discovery");
                bondedFound=true;
                // Connects synchronously on the background thread; finishConnection then reports
                // success or failure from this flag.
                connected = connectToDevice(device);

            }else {
                Log.i(TAG, "Device NOT found in bonded devices - START DISCOVERY");
                // createReceiver unregisters any previous receiver before making a new one, so
                // only one stays registered.
                receiver = createReceiver();
                HandlerThread handlerThread = new HandlerThread("Handler");
                handlerThread.start();
                // The previous discovery looper is quit so that at most one such thread is left
                // running.
                if (null != discoveryThread) {
                    discoveryThread.quitSafely();
                }
                discoveryThread = handlerThread;
                Looper looper = handlerThread.getLooper();
                // Passing this handler to registerReceiver makes onReceive, and therefore
                // connectToDevice, run on the discovery thread instead of the main thread.
                Handler handler = new Handler(looper);
                IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                IntentFilter intentFilter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

                // The same receiver is registered under two filters, so it gets both found-device
                // and discovery-finished broadcasts.
                pinPadInterface.getContext().registerReceiver(receiver, intentFilter, null, handler);
                pinPadInterface.getContext().registerReceiver(receiver, intentFilter2, null, handler);
                // When discovery cannot start the failure is reported at once; the receiver stays
                // registered until closeConnection.
                if (!bluetoothAdapter.startDiscovery()) {
                    Log.w(getClass().getName(), "startDiscovery return false");
                    pinPadInterface.pinPadNoEncontrado();
                }
            }
            return 0;
        }

        /**
         * Runs on the thread that delivers onPostExecute; on the discovery path it stays silent
         * because bondedFound is false.
         */
        protected void finishConnection(Integer result) {

            if (bondedFound) {
                if (connected) {
                    pinPadInterface.conexionPinPadRealizada();
                } else {
                    pinPadInterface.pinPadNoEncontrado();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return discoverDevice((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishConnection((Integer)o);
        }

        @Override
        protected void onPreExecute() {
            // Runs before doInBackground, so discoverDevice always sees the adapter set.
            bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
        }
    }

    /**
     * Replaces the stored receiver with a new one after unregistering the old; the new receiver is
     * both stored in the field and returned.
     */
    BroadcastReceiver createReceiver() {
        if (null != receiver) {
            pinPadInterface.getContext().unregisterReceiver(receiver);
        }

        receiver = new BroadcastReceiver() {
            // Per-receiver flag so a discovery-finished event after a match does not also report
            // the pinpad as not found.
            boolean found=false;
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                synchronized (lock) {
                    BluetoothDevice device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        // Matches only on an exact name equal to the configured name; devices with
                        // no name are skipped.
                        if (device != null && null!=device.getName() && device.getName().equals(configuration.getName())) {
                            Log.i("redCLSConectionPinPad", "Se ha encontrado el Device con Address:"+
                                    device.getAddress());
                            found=true;
                            // Unregistered straight after the match so no further found or
                            // finished broadcasts reach this receiver during the connect.
                            pinPadInterface.getContext().unregisterReceiver(receiver);

                            // Connects on the discovery thread; the outcome is reported here
                            // because finishConnection stays silent on this path.
                            if(connectToDevice(device)) {
                                Logger.writeToFile("Conexion pinpad bluetooth realizada");
                                pinPadInterface.conexionPinPadRealizada();
                            } else {
                                Log.i(TAG, "No se ha podido conectar con el pinpad: " + device.getName()+"Address: "+device.getAddress());
                                Logger.writeToFile("Error conectando a "+ device.getName() + " Address: " + device.getAddress());
                                pinPadInterface.pinPadNoEncontrado();
                            }

                        }
                    }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                        // Discovery ended with no match: report it and close, which also quits the
                        // discovery looper.
                        if (!found) {
                                 Log.i(TAG, "DISCOVERY_FINISHED - Pinpad no encontrado");
                                 pinPadInterface.pinPadNoEncontrado();
                                 closeConnection();
                        }

                    }
                }

            }
        };
        return receiver;
    }

    /**
     * Devices of LE type get a BluetoothLeConnector and every other type gets an SPP connector.
     * Any exception from connect or stream setup closes everything and returns false; success
     * returns true without touching connected.
     */
    boolean connectToDevice(final BluetoothDevice device) {

        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            connector = new BluetoothLeConnector(pinPadInterface.getContext(), device);
        } else {
            connector = new BluetoothSppConnector(pinPadInterface.getContext(), device);
        }

        try {
            connector.connect();
            // Besides taking both streams this starts the ReadThread, so frames are queued as soon
            // as the link is up.
            openStreams();
        } catch (Exception e) {
            connected = false;
            // The connector is already assigned, so closeConnection can close the half-open link.
            closeConnection();
            return false;
        }

        return true;

    }

    /**
     * An IOException from either stream becomes error 1009; a RedCLSProcesoErroneoException from
     * startReadThread passes through unchanged.
     */
    private void openStreams() throws RedCLSProcesoErroneoException {
        try {
            inputStream = connector.getInputStream();
            outputStream = connector.getOutputStream();
            startReadThread();
        } catch (IOException e) {
            Log.e("redCLSConectionPinPad", "Error: Imposible obtener InputStream/OutputStream del socket.");
            throw RedCLSErrorCodes.getExceptionFromCode(1009, "Error: Imposible obtener InputStream/OutputStream del socket.");
        }
    }

    /**
     * Called on connect and on every readStreamTimeOut, so a reader that stopped is recreated on
     * the next read. If the connector is not connected, the connection is closed and error 1009 is
     * thrown instead.
     */
    private void startReadThread() throws RedCLSProcesoErroneoException {

        if (!readThreadStarted) {
            if (!isDeviceConnected()) {
                closeConnection();
                throw new RedCLSProcesoErroneoException(getClass().getName() + "- Socket not connected, imposible start readThread", 1009);
            }
            readThread = new RedCLSConnectionPinPadBluetoothNew.ReadThread();
            // Set before start() so a later call finds the flag true even before run() begins.
            readThreadStarted = true;
            readThread.start();
        }

    }

    /**
     * Returns the first bonded device whose name equals deviceName, or null when none matches;
     * devices with a null name are skipped.
     */
    BluetoothDevice findBondedDevice(BluetoothAdapter bluetoothAdapter, String deviceName){
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        for (BluetoothDevice device : pairedDevices) {
            if (null != device.getName() && device.getName().equals(deviceName)) {
                Log.i(TAG, "Se ha encontrado vinculación con el dispositivo: " + deviceName);
                return device;
            }
        }
        Log.i(TAG, "No se ha encontrado vinculación con el dispositivo: " + deviceName);
        return null;
    }

    @Override
    public void cleanQueue() {
        synchronized (messageQueue) {
            messageQueue.clear();
        }
    }

    /**
     * Each pass of the outer loop builds one frame; the thread ends when the input stream is null
     * or any exception is raised.
     */
    class ReadThread extends Thread {
        /**
         * filled counts bytes gathered in frame for the current frame, and count holds the size of
         * the latest read.
         */
        int filled = 0;
        int count = 0;
        byte[] buffer = null;
        byte[] frame = null;
        // Bytes read after the end of the last frame; the next frame starts with them
        byte[] pending = new byte[0];


        @Override
        public void run() {
            boolean keepRunning=true;

            // startReadThread also sets this before starting the thread.
            readThreadStarted = true;
            while (keepRunning) {
                try {
                    filled = 0;
                    count = 0;
                    // Each frame starts with fresh buffers sized from the configuration. Bytes read
                    // past the end of a frame in the same read are kept in pending and start the next.
                    buffer = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                    frame = new byte[getConfigurationPinPad().getSizeBufferPinPad()];

                    boolean loop = true;
                    while (loop) {
                        count = 0;
                        // Leftover bytes from the previous frame are used before reading again, so
                        // two frames that arrived in one read give the second without blocking.
                        if (pending.length > 0) {
                            count = pending.length;
                            System.arraycopy(pending, 0, buffer, 0, count);
                            pending = new byte[0];
                        } else if (inputStream != null) {
                            // Blocks until the pinpad sends bytes.
                            count = inputStream.read(buffer);
                        } else {
                            // With no stream the reader resets its state for a later restart and
                            // notifies the queue, so a waiting readStreamTimeOut wakes, finds
                            // nothing and throws its timeout at once instead of waiting the full
                            // period.
                            readThreadStarted = false;
                            connector = null; //forzamos a que se instancie uno nuevo.
                            readThread = new RedCLSConnectionPinPadBluetoothNew.ReadThread();
                            synchronized (messageQueue) {
                                messageQueue.notify();
                                keepRunning = false;
                                loop = false;
                            }
                        }

                        try {
                            Log.i("RedCLSConectionPinPadBluetooth", "id:"+this.getId() + "-- Se han leido:" + count + " bytes");
                            // The copy throws when the gathered bytes would exceed the configured
                            // buffer size; the connection is then closed.
                            System.arraycopy(buffer, 0, frame, filled, count);
                        } catch (IndexOutOfBoundsException e) {
                            closeConnection();
                        }

                        filled += count;
                        boolean LeidoFinish = false;

                        // Busca el final de trama (DLE ETX / DLE ACK / DLE NAK) y despues su cabecera
                        for (int i = 0; i < filled - 1; i++) {
                            // A DLE ETX end counts only once the two CRC bytes after it have
                            // arrived (i + 3 < filled); DLE ACK and DLE NAK need no trailing
                            // bytes. Example: DLE STX 'A' DLE ETX c1 c2 gives filled 7 and i 3,
                            // and 6 < 7 matches; with only 6 bytes the loop waits for more.
                            if ((((i < frame.length + 1) && (i + 3 < filled) && (frame[i] == 0x10) && (frame[i + 1] == 0x03)) ||
                                    ((frame[i] == 0x10) && (frame[i + 1] == 0x06)) ||
                                    ((frame[i] == 0x10) && (frame[i + 1] == 0x15)))) {
                                // Looks from the start of the buffer up to the end marker for the
                                // first DLE STX, DLE ACK or DLE NAK, so noise before the header is
                                // skipped.
                                for (int j = 0; j <= i; j++) {
                                    if ((((frame[j] == 0x10) && (frame[j + 1] == 0x02)) ||
                                            ((frame[j] == 0x10) && (frame[j + 1] == 0x06)) ||
                                            ((frame[j] == 0x10) && (frame[j + 1] == 0x15)))) {
                                        Log.i("RedCLSConnectionPinPadBluetooth", "Cabecera reconocida correctamente.");
                                        if (j != 0) {
                                            Log.i("RedCLSConnectionPinPadBluetooth", "Cabecera estaba desplazada " + j + " posiciones");
                                        }
                                        LeidoFinish = true;
                                        Log.i("RedCLSConnectionPinPadBluetooth", "LeidoFinish == TRUE");
                                        synchronized (messageQueue) {
                                            byte[] valorRetorno;
                                            valorRetorno = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                                            // Copies i + 4 - j bytes from the header on, which for
                                            // DLE ETX is the header through both CRC bytes; in the
                                            // example j 0 and i 3 give 7 bytes. The queued array
                                            // always has the configured buffer size, zero-filled
                                            // after the frame.
                                            System.arraycopy(frame, j, valorRetorno, 0, i + (4 - j));
                                            // The frame ends after the CRC of DLE ETX, or right after DLE ACK or NAK
                                            pending = Arrays.copyOfRange(frame, frame[i + 1] == 0x03 ? i + 4 : i + 2, filled);
                                            byte[] primertramitakse = messageQueue.peek();
                                            if (null != primertramitakse) {
                                                // Only the head of the queue is checked: a frame
                                                // with the same message id as the unread head is
                                                // treated as a retry and dropped, while frames
                                                // matching later entries are still added.
                                                if (RedCLSPupUtils.recuperaStringIdMsg(primertramitakse).equals(RedCLSPupUtils.recuperaStringIdMsg(valorRetorno))) {
                                                    Log.w(getClass().getName(), "Se ha recibo un mensaje reintento que todavía está en la cola sin tratar, no se añade a la misma");
                                                } else {
                                                    Log.i(getClass().getName(), "Existe un mensaje en la cabeza de la cola sin procesar(" + RedCLSPupUtils.recuperaStringIdMsg(primertramitakse) + ") se añade el mensaje: " + RedCLSPupUtils.recuperaStringIdMsg(frame));
                                                    messageQueue.add(valorRetorno);
                                                    // Wakes a readStreamTimeOut that is waiting on the
                                                    // queue.
                                                    messageQueue.notify();
                                                }
                                            } else {
                                                Log.i(getClass().getName(), "La cola está vacia - Se añade");
                                                messageQueue.add(valorRetorno);
                                                messageQueue.notify();
                                            }
                                        }
                                        break;
                                    } else {
                                        // Keeps scanning while j is below i - 1; once it gets
                                        // there without a header the frame is closed with nothing
                                        // queued, and its bytes are lost because the next pass
                                        // starts with fresh buffers.
                                        if (j < (i - 1)) {
                                        } else {
                                            Log.d("RedCLSConnectionPinPadBluetooth", "No se ha encontrado la cabecera antes del fin del mensaje");
                                            LeidoFinish=true;
                                            break;
                                        }
                                    }
                                }
                                // Only the first end marker is handled per read; later frames stay
                                // in pending for the next pass.
                                break;
                            }
                        }

                        // Without a complete frame the inner loop reads again and appends to
                        // frame.
                        if (LeidoFinish) {
                            loop = false;
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends the reader, resets it for a later restart, wakes a waiting
                    // reader of the queue and reports the pinpad as not found.
                    Log.i("redCLSConectionPinPad", "readStreamTimeOut:Error en la lectura del buffer de entrada");
                    keepRunning=false;
                    readThreadStarted = false;
                    readThread = new RedCLSConnectionPinPadBluetoothNew.ReadThread();
                    synchronized (messageQueue) {
                        messageQueue.notify();
                    }
                    pinPadInterface.pinPadNoEncontrado();
                }

            }
        }
    }

    @Override
    public int closeConnection() {
        Log.i(TAG, "Cerrar conexión bluetooth");
        connected = false;
        try {
            pinPadInterface.getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.w("redCLSConectionPinPad", "Warning: " + e.getLocalizedMessage());
        }

        if (null != discoveryThread) {
            discoveryThread.quitSafely();
            discoveryThread = null;
        }

        try{
            if (null != outputStream) {
                outputStream.close();
            }
            connector.close();
        }
        catch (Exception e){
            Log.w(getClass().getName(), "CloseSocket:" + e.getLocalizedMessage());
        }

        return 0;
    }

    @Override
    public void connectWithDevice() {
        Log.i(TAG,"Se inicia la conexión con el pinpad");
            if (!connected) {

                // The lock makes a second concurrent caller see the first task as already running
                // and create a new one, instead of executing the same task twice.
                synchronized (this) {
                    getConnectTask().execute(new String[0]);
                }
            }
    }

    @Override
    public RedCLSConfigurationPinPadData getConfigurationPinPad() {
        return configuration;
    }


    @Override
    public boolean isDeviceConnected() {
        return null!=connector && connector.isDeviceConnected();
    }

    @Override
    public boolean isUsbConnected() {
        return false;
    }

    @Override
    public byte[] readStreamTimeOut() throws RedCLSProcesoErroneoException, TimeoutException {


        byte[] valorRetorno;
        startReadThread();

        synchronized (messageQueue) {
            valorRetorno = messageQueue.poll();
            if (null == valorRetorno) {

                try {
                    messageQueue.wait(configuration.getTimeOutMsg());
                } catch (InterruptedException e) {
                    Log.e("RedCLSConectionPinPad", "InterruptedException in readStreamTimeOut");
                    throw RedCLSErrorCodes.getExceptionFromCode(1008, e.getMessage());
                }
            } else {
                Log.e("RedCLSConectionPinPad", "valorRetorno no null ");
            }

            if (null == valorRetorno) {
                // Timeout ocurrio
                valorRetorno = messageQueue.poll();
                if (null == valorRetorno) {
                    Logger.writeToFile("readStreamTimeOut: TimeOut (" + configuration.getTimeOutUser() + ") ms en la lectura vencido.");
                    throw new TimeoutException("readStreamTimeOut: TimeOut (" + configuration.getTimeOutUser() + ") ms en la lectura vencido.");
                }

            } else {
                Log.i(getClass().getName(), "valorRetorno with Value before wait");
            }

            Log.d("MSG recibido con cabecera", RedCLSiTPVPCUtils.bytetoHex(valorRetorno));
            Log.d("MSG recibido", RedCLSPupUtils.recuperaMsgSinCabeceras(valorRetorno));
            Logger.writeToFile("MSG recibido: " + RedCLSPupUtils.recuperaMsgSinCabeceras(valorRetorno));

            return valorRetorno;
        }

    }

    @Override
    public void sendMessage(byte[] mensajeBytes) throws RedCLSProcesoErroneoException {
        Log.d("MSG Enviado", RedCLSPupUtils.recuperaMsgSinCabeceras(mensajeBytes));
        Logger.writeToFile("MSG Enviado: " + RedCLSPupUtils.recuperaMsgSinCabeceras(mensajeBytes));

        String idMssg = RedCLSPupUtils.recuperaStringPosiciones(mensajeBytes, 2, 5);
        Log.i("RedCLSConectionPinPad", "Enviando...");
        if ((mensajeBytes.length > getConfigurationPinPad().getSizeBufferPinPad())) {
            int posInicioBloque = 0;
            // Headers are stripped and the payload is handled as ISO-8859-1, which maps each byte
            // to one char and back, so binary content survives the String round trip.
            byte[] msgModificar = RedCLSPupUtils.recuperaMsgSinCabeceras(mensajeBytes).getBytes(StandardCharsets.ISO_8859_1);
            byte[] subBloque;
            boolean confirmacion;
            boolean finalizado = false;
            int numeroFragmentos = 1;
            // Each fragment keeps this many bytes free for headers and CRC so the built fragment
            // fits the buffer.
            int offsetCabeceraCrc = RedCLSPupUtils.longitudCabecerasYCrc();

            // Example with buffer 100, offset 10 and payload 250: the first pass sends 90 bytes
            // and keeps 250 - 100 + 10 = 160; the second sends 90 and keeps 70; since 70 + 10 ≤
            // 100 the loop stops and 70 bytes go in the final fragment, with numeroFragmentos
            // reaching 3.
            while (msgModificar.length + offsetCabeceraCrc > getConfigurationPinPad().getSizeBufferPinPad()) {
                int numBytesCpiar = getConfigurationPinPad().getSizeBufferPinPad() - offsetCabeceraCrc;
                byte[] msgModificarCopia = new byte[numBytesCpiar];
                System.arraycopy(msgModificar, 0, msgModificarCopia, 0, numBytesCpiar);
                byte[] fragmento;
                // For these PUP versions the fragment is built with the extra argument 5; other
                // versions use the two-argument form.
                if (getConfigurationPinPad().getPupVersion()==184
                        || getConfigurationPinPad().getPupVersion()==185
                        || getConfigurationPinPad().getPupVersion()==186
                        || getConfigurationPinPad().getPupVersion()==187
                        || getConfigurationPinPad().getPupVersion()==190){

                    fragmento = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(msgModificarCopia, StandardCharsets.ISO_8859_1), true,5);
                }else{
                    fragmento = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(msgModificarCopia, StandardCharsets.ISO_8859_1), true);
                }

                try {
                    outputStream.write(fragmento);
                    posInicioBloque = getConfigurationPinPad().getSizeBufferPinPad() - offsetCabeceraCrc;
                } catch (IOException e) {
                    Logger.writeToFile("Excepcion enviando mensaje ");
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg fragment in outputStream");
                }

                numeroFragmentos++;
                int numBytesCopiarCabecera = msgModificar.length - getConfigurationPinPad().getSizeBufferPinPad() + RedCLSPupUtils.longitudCabecerasYCrc();
                subBloque = new byte[numBytesCopiarCabecera];

                System.arraycopy(msgModificar, posInicioBloque, subBloque, 0, subBloque.length);
                msgModificar = subBloque;
                Log.e("fragmento ENVIADO", RedCLSiTPVPCUtils.convertToHex(fragmento));

                try {
                    // Every non-final fragment must be answered by a confirmation frame before the
                    // next is sent; a negative reply or a timeout aborts with error 1009.
                    confirmacion = waitConfirmation();
                    if (!confirmacion) {
                        Log.i("RedCLSConectionPinPad", "Confirmacion negativa");

                        throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
                    }
                } catch (TimeoutException e) {
                    Logger.writeToFile("TimeOutException esperando bloque confirmación");
                    Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                    throw new RedCLSProcesoErroneoException(e, e.getMessage(), 1009);
                }

                Log.i("RedCLSConectionPinPad", "confirmacion = true");
            }

            // Intermediate fragments are built with true and this last one with finalizado, which
            // is never changed from false.
            byte[] fragmentoFinal = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(msgModificar, StandardCharsets.ISO_8859_1), finalizado);
            Log.e("fragmento final ENVIADO", RedCLSiTPVPCUtils.convertToHex(fragmentoFinal));
            try {
                outputStream.write(fragmentoFinal);
            } catch (IOException e) {
                Logger.writeToFile("Excepcion enviando resto mensaje");
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg final fragment in outputStream");
            }
            Log.i("redCLSConectionPinPad", "Envio:" + idMssg + " divido en " + numeroFragmentos + " trozos.");
            Logger.writeToFile("Envia " + idMssg + " dividido en " + numeroFragmentos + " fragmentos");
        } else {
            Log.i("redCLSConectionPinPad", "Envio:" + idMssg);

            try {
                // When no stream is open the write is skipped and no error is raised.
                if (outputStream != null) {
                    outputStream.write(mensajeBytes);
                    outputStream.flush();
                }

            } catch (Exception e) {
                // On a write failure the stream is closed and error 1009 is thrown: from the catch
                // if closing fails, otherwise from the finally block.
                boolean isClosed = true;
                Logger.writeToFile("Exc.fin");
                try {
                    outputStream.close();
                } catch (IOException ioe) {
                    isClosed = false;
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception closing outputStream");
                } finally {
                    if (isClosed) {
                        throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg 1 fragment in outputStream");
                    }
                }

            }
        }

    }

    @Override
    public void sendMessageFractionated(RedCLSConnectionPinPad connectionPinPad, String msg, int numeroBloques) throws RedCLSProcesoErroneoException {
        int sizeBufferPinpad=connectionPinPad.getConfigurationPinPad().getSizeBufferPinPad();
        String remainingString;
        int bloques = (int) Math.ceil((double) msg.length() / (double) (numeroBloques - 16));

        for (int i = 0; i < bloques; i++) {
            // At the start of each pass msg holds the text not yet sent.
            remainingString = msg;

            if (remainingString.length() > sizeBufferPinpad - 16) {
                msg = remainingString.substring(0, sizeBufferPinpad - 16);
            }

            // When the whole text fit in one block the remainder is empty.
            remainingString = remainingString.substring(msg.length());
            msg = RedCLSiTPVPCUtils.hexToString(RedCLSiTPVPCUtils.duplicateDLEChar(msg));

            // Non-final blocks end with the DlEb marker and the last block with the DlEx marker.
            String tipoBloque = RedCLSPupUtils.DlEb();
            if (i == bloques - 1) {
                tipoBloque = RedCLSPupUtils.DlEx();
            }
            byte[] crc = new byte[2];
            msg = msg.concat(tipoBloque);
            // The CRC covers the escaped block plus its type marker, but not the start marker
            // added afterwards.
            int crcInt = RedCLSPupUtils.CRC16Telecarga(msg.toCharArray());
            // The CRC is sent high byte first: 0x1234 gives crc[0] 0x12 and crc[1] 0x34.
            crc[1] = (byte) (crcInt & 0xFF);
            crc[0] = (byte) ((byte) (crcInt >> 8) & 0xFF);
            msg = RedCLSPupUtils.DlSx().concat(msg);
            // ISO-8859-1 gives one byte per char, so the CRC lands right after the framed text.
            byte[] msgBytesConDlSxDlESan = new byte[msg.getBytes(StandardCharsets.ISO_8859_1).length + 2];
            System.arraycopy(msg.getBytes(StandardCharsets.ISO_8859_1), 0, msgBytesConDlSxDlESan, 0, msg.getBytes(StandardCharsets.ISO_8859_1).length);
            System.arraycopy(crc, 0, msgBytesConDlSxDlESan, msg.getBytes(StandardCharsets.ISO_8859_1).length, 2);

            try {
                outputStream.write(msgBytesConDlSxDlESan);
                if (i == bloques - 1) {
                    outputStream.flush();
                } else {
                    boolean confirmacion = false;
                    try {
                        confirmacion = waitConfirmation();
                        if (!confirmacion) {
                            Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
                            throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
                        }
                        Log.i("RedCLSConectionPinPad", "confirmacion = true");
                    } catch (TimeoutException e) {
                        Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                        throw RedCLSErrorCodes.getExceptionFromCode(1009, e.getMessage());
                    }
                }
                // The remainder becomes msg for the next block.
                msg = remainingString;

            } catch (IOException e) {
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg in outputStream");

            }
        }
    }

    /**
     * Overrides the flag that connectWithDevice checks before starting a connection attempt.
     */
    public void setIsConnected(boolean data) {
        connected = data;
    }

    /**
     * Log tag shared by the connection and discovery messages.
     */
    final static String TAG = "RedCLSConnectionPinPadBluetooth";
}
