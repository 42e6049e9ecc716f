/*
 * Keeps a TCP connection to a PIN pad and moves framed messages over it in both directions. The
 * socket is opened on a background AsyncTask, which reports the result to the listener. The first
 * readStreamTimeOut call then starts a ReadThread that cuts incoming bytes into frames and puts
 * them in messageQueue. Callers drain that queue under the same lock with a timed wait.
 * sendMessage and sendMessageFractionated write to outputStream, and for multi-block messages they
 * call waitConfirmation after each block but the last, so they depend on the reader, which can
 * start only on a connected socket. closeConnection closes the streams and socket and clears
 * socket, which is what isDeviceConnected tests.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

public class RedCLSConnectionPinPadWifi implements RedCLSConnectionPinPad 
{
    public static final String TAG = RedCLSConnectionPinPadWifi.class.getName();

    /**
     * The connect tasks write this on a background thread, and the reader thread and
     * closeConnection clear it. A failed connect leaves a created but unconnected Socket here, so
     * code that reads it also checks isConnected.
     */
    private Socket socket = null;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * ReadThread puts assembled frames here for readStreamTimeOut to take. The queue is also the
     * monitor for wait and notify, so every access goes through synchronized(messageQueue).
     */
    private final Queue<byte[]> messageQueue = new LinkedList<>();
    /**
     * Volatile because startReadThread reads it on the caller's thread while ReadThread clears it
     * when it stops. It stops the same thread from being started twice.
     */
    private volatile boolean readerActive = false;
    private RedCLSPinPadInterface listener;
    /**
     * A Thread can be started only once, so every path that stops the reader replaces this with a
     * fresh ReadThread for the next startReadThread.
     */
    private ReadThread readThread;
    private RedCLSConfigurationPinPadData configuration;
    
    /**
     * Opens the socket off the main thread and reports the outcome from onPostExecute, which
     * AsyncTask runs on the main thread. Any exception, including one from address checking, is
     * only printed, and the socket checks in onPostExecute then decide the outcome.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConfigConnectTask extends AsyncTask<Void, Void, Void> 
    {
        @Override
        protected void onProgressUpdate(Void... values) 
        {
            super.onProgressUpdate(values);
            Log.e("intentando conectar al socket", "creando la conexion");
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                openSocket(configuration.getAddrDestination(),configuration.getDestPort());
                if (socket.isConnected())
                    Log.d("conectado a puerto", "" + configuration.getDestPort());
                else
                {
                    Log.d("error conectando", "" + configuration.getDestPort());
                    socket = null;
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void params) 
        {
            // A failed connect leaves socket non-null but unconnected, so both the null check and
            // isConnected are needed to choose between the two callbacks.
            if (socket!= null && socket.isConnected()) {
                listener.conexionPinPadRealizada();
            } else 
            {
                listener.pinPadNoEncontrado();
            }
            super.onPostExecute(params);
        }
    }

    /**
     * Same connection steps as ConfigConnectTask, but it also writes the outcome to the log file,
     * and only IOException is caught in doInBackground.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConnectWithDeviceTask extends AsyncTask<Void, Void, Void> 
    {
        @Override
        protected void onProgressUpdate(Void... values) 
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) 
        {
            try {
                openSocket(configuration.getAddrDestination(), configuration.getDestPort());
                if (socket.isConnected())
                {
                    Log.d("conectado a puerto", "" + configuration.getDestPort());
                    Logger.writeToFile("conectado a puerto: " + configuration.getDestPort());
                } else
                {
                    Log.d("error conectando", "" + configuration.getDestPort());
                    Logger.writeToFile("error conectando con: " + configuration.getDestPort());
                    socket = null;
                }
            } catch (IOException e)
            {
                Log.w("OpenSocketFailed", "cannot connect socket wifi");
                Logger.writeToFile("OpenSocketFailed cannot connect socket wifi");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) 
        {
            if (socket != null && socket.isConnected())
            {
                listener.conexionPinPadRealizada();
            } else
            {
                listener.pinPadNoEncontrado();
            }
            super.onPostExecute(params);
        }
    }

    /**
     * Creates the reader but does not start it. Reading starts on the first readStreamTimeOut,
     * which needs the socket opened by connectWithDevice.
     */
    public RedCLSConnectionPinPadWifi(RedCLSPinPadInterface listener, RedCLSConfigurationPinPadData configuration) 
    {
        this.listener = listener;
        this.readThread = new ReadThread();
        this.configuration = configuration;
    }

    /**
     * Blocks for the next queued frame with the user timeout and asks isConfirmation whether it
     * confirms the last block. A timeout propagates as TimeoutException.
     */
    private boolean waitConfirmation() throws RedCLSProcesoErroneoException, TimeoutException 
    {
        return RedCLSPupProcessingManager.isConfirmation(readStreamTimeOut());
    }

    /**
     * Collects reads in cadenaAEnviar until an end marker appears, then finds the start marker
     * before it, queues that frame and keeps the bytes after it in pendientes. Only one frame is
     * taken per pass of the outer loop, so several frames that arrive in one read are queued one
     * per pass without blocking on the stream.
     */
    private class ReadThread extends Thread 
    {
        private Boolean leido = true;
        private Boolean leidoFinish = false;
        
        int offset = 0;
        int leidos = 0;
        int totalleidos = 0;
        byte[] buffer = null;
        byte[] cadenaAEnviar = null;
        // Bytes read after the end of the last frame; the next frame starts with them
        byte[] pendientes = new byte[0];

        @Override
        public void run() 
        {
            readerActive = true;
            do 
            {
                try {
                    offset = 0;
                    leidos = 0;
                    leidoFinish = false;
                    // New buffers of the configured size are made on each pass, so a frame plus
                    // its leftover bytes must fit in getSizeBufferPinPad bytes. A longer run makes
                    // System.arraycopy throw IndexOutOfBoundsException, which closes the
                    // connection.
                    buffer = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                    cadenaAEnviar = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                    leido = true;
                    
                    do  
                    {
                        leidos = 0;
                        // Leftover bytes from the previous frame are handled first, without
                        // reading, so a second frame that came with the first is not held up
                        // behind a blocking read.
                        if (pendientes.length > 0)
                        {
                            leidos = pendientes.length;
                            System.arraycopy(pendientes, 0, buffer, 0, leidos);
                            pendientes = new byte[0];
                        }
                        else if (inputStream !=null)
                        {
                            // read blocks until data arrives and returns -1 at end of stream. A -1
                            // makes the arraycopy below throw IndexOutOfBoundsException, which is
                            // caught after the loops.
                            leidos = inputStream.read(buffer);
                        }
                        else
                        {
                            // With no stream the reader shuts itself down: it ends both loops,
                            // clears socket and prepares a fresh thread. It also wakes any caller
                            // waiting in readStreamTimeOut, which then finds the queue empty and
                            // throws TimeoutException without waiting out the timeout.
                            leido = false;
                            leidoFinish = true;
                            readerActive = false;
                            socket = null;
                            readThread = new ReadThread();
                            synchronized (messageQueue) {
                                messageQueue.notify();
                            }
                        }

                        Log.i("RedCLSConectionPinPadWifi", "id:" + getId() + "-- Se han "
                                + ("leido:" + leidos + " bytes"));

                        System.arraycopy(buffer, 0, cadenaAEnviar, offset, leidos);

                        // offset counts the bytes already collected, so totalleidos is the length
                        // of the unfinished data in cadenaAEnviar.
                        totalleidos = offset + leidos;
                        offset += leidos;
                        
                        // The scan stops one short of the end because every test also reads
                        // cadenaAEnviar[i + 1].
                        for (int i =0;i < totalleidos-1; i++)
                        {
                            // A DLE ETX end counts only once both CRC bytes after it have arrived
                            // (i + 3 < totalleidos). DLE ACK and DLE NAK count as soon as both
                            // bytes are present. For example, with bytes 10 02 41 42 10 03 C1 C2
                            // the end is found at i = 4 only when all eight bytes are in, since 7
                            // < 8.
                            if (((i < (cadenaAEnviar.length + 1)) && (i + 3 < totalleidos) && (cadenaAEnviar[i] == 0x10) && (cadenaAEnviar[i + 1] == 0x03))
                                    || ((cadenaAEnviar[i] == 0x10) && (cadenaAEnviar[i + 1] == 0x06))
                                    || ((cadenaAEnviar[i] == 0x10) && (cadenaAEnviar[i + 1] == 0x15))) 
                            {
                                int posTrama = 0; 
                                // The start is the first DLE STX, DLE ACK or DLE NAK at or before
                                // the end. For a bare ACK or NAK the end marker itself matches, so
                                // the frame starts there.
                                for (int j = 0; j <= i; j++) 
                                {
                                    if (((cadenaAEnviar[j] == 0x10) && (cadenaAEnviar[j + 1] == 0x02))
                                            || ((cadenaAEnviar[j] == 0x10) && (cadenaAEnviar[j + 1] == 0x06))
                                            || ((cadenaAEnviar[j] == 0x10) && (cadenaAEnviar[j + 1] == 0x15))) 
                                    {
                                        Log.i(TAG, "Cabecera reconocida correctamente.");
                                        if (j != 0)
                                            Log.i(TAG, "Cabecera estaba desplazada " + j + " posiciones");
                                        Log.i(TAG,"LeidoFinish == TRUE");
                                        posTrama = j;
                                        
                                        synchronized( messageQueue )
                                        {
                                            // aux is as large as the whole buffer, so the copy
                                            // below never runs past it; bytes after the frame stay
                                            // zero.
                                            byte[] aux = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                                            // Frame end marker plus the two CRC bytes
                                            i += 2;
                                            // In the example, i becomes 6 and 6 + 2 - 0 = 8 bytes
                                            // are copied, from DLE STX to the second CRC byte. For
                                            // DLE ACK or NAK the copy also takes the two bytes
                                            // after the marker, and those bytes are kept in
                                            // pendientes as well.
                                            System.arraycopy(cadenaAEnviar, posTrama, aux, 0, i + 2 - posTrama);
                                            // The frame ends after the CRC of DLE ETX, or right after DLE ACK or NAK
                                            pendientes = Arrays.copyOfRange(cadenaAEnviar, cadenaAEnviar[i - 1] == 0x03 ? i + 2 : i, totalleidos);
                                            
                                            // Only the head of the queue is compared. A retried
                                            // frame is dropped only when its message id matches
                                            // the oldest unread frame; a match further back is
                                            // still queued.
                                            byte[] tramaEnCola=messageQueue.peek();
                                            boolean seAnyade = true;
                                            if (tramaEnCola != null)
                                            {
                                                if (RedCLSPupUtils.recuperaStringIdMsg(tramaEnCola).equals(RedCLSPupUtils.recuperaStringIdMsg(aux))) {
                                                    seAnyade = false;
                                                    Log.w(getClass().getName(),"Se ha recibo un mensaje reintento que todavía está en la cola sin tratar, no se añade a la misma");
                                                    Logger.writeToFile("Se ha recibo un mensaje reintento que todavía está en la cola sin tratar, no se añade a la misma");
                                                } else {
                                                    Log.i(getClass().getName(),
                                                            "Existe un mensaje en la cabeza de la cola sin procesar("+
                                                            RedCLSPupUtils.recuperaStringIdMsg(tramaEnCola)+") se añade el mensaje: "+
                                                            RedCLSPupUtils.recuperaStringIdMsg(cadenaAEnviar));
                                                    Logger.writeToFile("Existe un mensaje en la cabeza de la cola sin procesar("+
                                                            RedCLSPupUtils.recuperaStringIdMsg(tramaEnCola)+") se añade el mensaje: "+
                                                            RedCLSPupUtils.recuperaStringIdMsg(cadenaAEnviar));
                                                }
                                            }
                                            else
                                            {
                                                Log.i(getClass().getName(), "La cola está vacia - Se añade");
                                            }
                                            if (seAnyade) {
                                                messageQueue.add(aux);
                                                // Wakes a caller blocked in readStreamTimeOut, which
                                                // can run only once this synchronized block releases
                                                // the lock.
                                                messageQueue.notify();
                                            }
                                            break;
                                        }
                                    }
                                    // If the scan reaches the end marker without finding a start,
                                    // nothing is queued and pendientes stays empty, so all bytes
                                    // gathered in this pass are dropped.
                                    if ( j >= (i - 1)) 
                                    {
                                        Log.d(TAG, "No se ha encontrado la cabecera antes del fin del mensaje");
                                        Logger.writeToFile("No se ha encontrado la cabecera antes del fin del mensaje");
                                        break;
                                    }
                                }
                                // Ends the inner loop after one end marker, and the outer loop
                                // then begins a new frame from pendientes.
                                leidoFinish = true;
                                break;
                            }
                        }
                    } while (!leidoFinish);
                } catch (IndexOutOfBoundsException except)
                {
                    // This exception comes from the fixed-size copies or a -1 read. The connection
                    // is closed but leido stays true, so the outer loop runs again on the closed
                    // stream.
                    closeConnection();
                } catch (Exception e)  
                {
                    // Any other failure, such as an IOException from read, stops the reader for
                    // good: it clears readerActive, installs a fresh thread, wakes a waiting
                    // caller and reports pinPadNoEncontrado. That callback runs on the reader
                    // thread, not the main thread.
                    Log.i("redCLSConectionPinPad", "readStreamTimeOut:Error en la lectura del buffer de entrada");
                    Logger.writeToFile("readStreamTimeOut:Error en la lectura del buffer de entrada");
                    leido = false;
                    readerActive = false;
                    readThread = new ReadThread();
                    synchronized( messageQueue )
                    {
                        messageQueue.notify();
                    }
                    listener.pinPadNoEncontrado();
                }
            } while (leido);
        }
    }

    @Override
    public RedCLSConfigurationPinPadData getConfigurationPinPad() {
        return this.configuration;
    }
    
    /**
     * Socket.isConnected stays true after close once a socket has connected, so this returns false
     * only after closeConnection or the reader has cleared socket.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean isDeviceConnected() {
        if (socket != null) {
            return socket.isConnected();
        } else {
            return false;
        }
    }
    
    @Override
    public boolean isUsbConnected() {
        return false;
    }

    /**
     * Any exception is only logged. socket is cleared and 0 is returned whatever happened.
     */
    @Override
    public int closeConnection() {
        try
        {
            if (inputStream != null)
                inputStream.close();
            if (outputStream!=null)
            {
                outputStream.flush();
                outputStream.close();
            }
            if (socket!=null)
                socket.close();
        }catch (Exception e)
        {
            Log.w(getClass().getName(), "CloseSocket:" + e.getLocalizedMessage());
        }
        socket= null;
        return 0;
    }

    private void openSocket(String ip, int puerto) throws IOException 
    {
        Logger.writeToFile("abrimos socket ip: "+ip+" puerto:"+puerto);
        try 
        {
            if (ip.equals("localhost")) {
                ip = "127.0.0.1";
            }
            TpvLibUtils.validate(ip, "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}" +
                            "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$");
            InetSocketAddress terminal = new InetSocketAddress(ip, puerto);
            // socket is assigned before connecting, so a failed or timed-out connect leaves a
            // non-null, unconnected Socket for the connect tasks to test.
            socket = new Socket();
            // Waits at most 5000 ms; SocketTimeoutException is logged and rethrown.
            socket.connect(terminal, 5000);
    		Logger.writeToFile( "socket conectado" );
            // The streams are set only after a successful connect; the reader and both send
            // methods use them.
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        }
        catch (SocketTimeoutException e) 
        {
            Log.w("Timeout", "Timed out waiting for the socket.");
            Logger.writeToFile("Timeout esperando conexión con el socket.");
            throw e;
        }

    }

    @Override
    public void  connectWithDevice() 
    {
        // Returns at once. The listener later gets conexionPinPadRealizada or pinPadNoEncontrado
        // on the main thread.
        new ConnectWithDeviceTask().execute();
    }
    
    @Override
    public  byte[] readStreamTimeOut ( )  throws RedCLSProcesoErroneoException, TimeoutException 
     {
         // The reader starts on the first request for input, and this throws if the socket is not
         // connected.
         startReadThread();
        synchronized( messageQueue )
        {
            byte[] msg = messageQueue.poll();
            if (msg == null) {
                try {
                    // wait releases the monitor so ReadThread can queue a frame and notify. There
                    // is a single wait, so a wake-up with nothing queued, such as the reader's
                    // shutdown notify, ends in TimeoutException at once. A timeout of 0 makes
                    // Object.wait block until notified.
                    messageQueue.wait(configuration.getTimeOutUser());
                } catch (InterruptedException e) {
                    Log.w("RedCLSConectionPinPad", "InterruptedException in readStreamTimeOut");
                    throw RedCLSErrorCodes.getExceptionFromCode(1008, e.getMessage());
                }
            }
            if (msg == null)
                msg = messageQueue.poll();
            if (msg == null) {
                throw new TimeoutException("readStreamTimeOut: TimeOut (" + configuration.getTimeOutUser()
                        + ")ms en la lectura vencido.");
            }

            Log.d("MSG recibido", RedCLSPupUtils.recuperaMsgSinCabeceras(msg));
            Logger.writeToFile("MSG recibido: "+ RedCLSPupUtils.recuperaMsgSinCabeceras(msg));
            return msg;
        }
    }

    /**
     * Synchronized on the connection so two callers cannot both start the same thread.
     * readerActive is set before start so later calls return early.
     */
    private synchronized void startReadThread() throws RedCLSProcesoErroneoException
    {
        if (readerActive) {
            return ;
        }
        if (!isDeviceConnected()) {
            throw RedCLSErrorCodes.getExceptionFromCode(1009, "Socket not " +
                    "connected, imposible start readThread");
        }
        readerActive = true;
        readThread.start();
    }

    @Override
	public void sendMessage(byte[] msg) throws RedCLSProcesoErroneoException {
		Log.d("MSG Enviado", RedCLSPupUtils.recuperaMsgSinCabeceras(msg));
		// idmsg is used for logging and to choose the framing variant of large messages.
		String idmsg = RedCLSPupUtils.recuperaStringPosiciones(msg, 2, (5));
		//Mensajes grandes
		if (msg.length > configuration.getSizeBufferPinPad()) {
			// A message longer than the buffer is sent as several blocks. Its headers and CRC are
			// stripped, the body is cut into pieces that fit once new headers are added, and each
			// block but the last must be confirmed before the next is written.
			byte[] baEnviar = RedCLSPupUtils.recuperaMsgSinCabeceras(msg)
					.getBytes(StandardCharsets.ISO_8859_1);
			// Example with buffer 100, header plus CRC 10 and a 250-byte body: 90-byte blocks
			// leave 160 and then 70 bytes. 70 + 10 fits, so the loop stops and 70 bytes go as the
			// final block.
			while ((baEnviar.length) + RedCLSPupUtils.longitudCabecerasYCrc() > configuration
					.getSizeBufferPinPad()) {
				byte[] cadenaAEnviar = new byte[configuration
						.getSizeBufferPinPad()
						- RedCLSPupUtils.longitudCabecerasYCrc()];
				System.arraycopy(baEnviar, 0, cadenaAEnviar, 0, cadenaAEnviar.length);
				byte[] msgSinCabeceras=null;
				// && binds tighter than ||, so the form with the extra 5 is used only when
				// getPupVersion is 184 or 185 and idmsg is "3000". Every other message uses the
				// two-argument form.
				if ((configuration.getPupVersion() != 184)
						&& (configuration.getPupVersion() != 185)
						|| (!idmsg.equals("3000"))) {
					msgSinCabeceras = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(cadenaAEnviar, StandardCharsets.ISO_8859_1),
							true);
				}else{
					msgSinCabeceras = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(cadenaAEnviar, StandardCharsets.ISO_8859_1), 
							true,5);
				}
				try {
					outputStream.write(msgSinCabeceras);
				} catch (IOException e) {
					throw RedCLSErrorCodes.getExceptionFromCode(1009,
							"Exception writing msg fragment in outputStream");
				}

				// The remainder is computed as length - size + header length; in the example, 250
				// - 100 + 10 = 160.
				byte[] baux = new byte[(baEnviar.length - configuration
						.getSizeBufferPinPad())
						+ RedCLSPupUtils.longitudCabecerasYCrc()];
				System.arraycopy(baEnviar, configuration.getSizeBufferPinPad()- RedCLSPupUtils.longitudCabecerasYCrc(), baux, 0, baux.length);
				baEnviar = baux;
				boolean confirmacion = false;
				// Needs the reader running to receive the reply. A negative confirmation or a
				// timeout aborts the whole message with code 1009.
				try {
					confirmacion = waitConfirmation();

					if (confirmacion) {
						Log.d("RedCLSConectionPinPad", "confirmacion = true");
					} else {
						Log.d("RedCLSConectionPinPad", "Confirmacion negativa");
						throw RedCLSErrorCodes
								.getExceptionFromCode(
										1009,
										"RedCLSConectionPinPad: Se ha recibo "
												+ "una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
					}
				} catch (TimeoutException e) {
					Log.e("RedCLSConectionPinPad",
							"TimeOutException waiting for a confirmation block");
					Logger.writeToFile("TimeOutException waiting for a confirmation block");
					throw new RedCLSProcesoErroneoException(e, e.getMessage(), 1009);
				}
			}
			// Enviamos la ultima cadena
			byte[] msgSinCabeceras = RedCLSPupGenerationManager
					.finalizacionMSGSinCabecera(new String(baEnviar, StandardCharsets.ISO_8859_1), false);
			// The last block is built with false and written without waiting for a confirmation.
			try {
				outputStream.write(msgSinCabeceras);
			} catch (IOException e) {
				throw RedCLSErrorCodes.getExceptionFromCode(1009,
						"Exception writing msg final fragment in outputStream");
			}
		} else {
			/* Enviamos */
			Log.i("redCLSConectionPinPad", "Envio:" + idmsg);
			try {
				// With no outputStream nothing is written, yet the message is still logged as
				// sent.
				if (outputStream!= null) {
					outputStream.write(msg);
					outputStream.flush();
				}
				Log.i("redCLSConectionPinPad", "Enviado msg " + idmsg + ": "
						+ RedCLSiTPVPCUtils.bytetoHex(msg));
				Logger.writeToFile("MSG enviado:"+RedCLSPupUtils.recuperaMsgSinCabeceras(msg));
			}catch(Exception  e){
				// Any failure in the write, the flush or the logging closes outputStream and
				// throws code 1009.
				try {
					outputStream.close();
				} catch (IOException e1) {
					throw RedCLSErrorCodes.getExceptionFromCode(1009,
							"Exception closing outputStream");
				}
				throw RedCLSErrorCodes.getExceptionFromCode(1009,
						"Exception writing msg 1 fragment in outputStream");
			}
		}
	}


    @Override
    public void sendMessageFractionated(RedCLSConnectionPinPad connectionPinPad,
                                        String mensaje, int pleMessageLength) throws RedCLSProcesoErroneoException {
        // The chunk size comes from connectionPinPad's configuration, but blocks are written to
        // this connection's outputStream.
        int sizeMessageLength = connectionPinPad.getConfigurationPinPad().getSizeBufferPinPad();
        // The block count uses pleMessageLength less 16; a 1000-character message with
        // pleMessageLength 266 gives ceil(1000 / 250) = 4. An empty message gives 0 blocks, so
        // nothing is sent.
        int numeroEnvios = (int) Math.ceil(((double) mensaje.length())
                / (pleMessageLength - 16));
        String mensajeModificado = mensaje;
        for (int i = 0; i < numeroEnvios; i++) {
            String cadenaAEnviar = mensajeModificado;
            // Each chunk takes at most sizeMessageLength - 16 characters from the front of what
            // remains.
            if (mensajeModificado.length() > sizeMessageLength - 16) {
                cadenaAEnviar = mensajeModificado.substring(0, sizeMessageLength - 16);
            }
            mensajeModificado = mensajeModificado.substring(cadenaAEnviar.length(), mensajeModificado.length());
            // DLE doubling runs before the trailer and CRC are added, so only the payload is
            // escaped.
            cadenaAEnviar = RedCLSiTPVPCUtils.hexToString(RedCLSiTPVPCUtils
                    .duplicateDLEChar(cadenaAEnviar));
			
            // The last block ends with DlEx() and every earlier one with DlEb().
            if (i == (numeroEnvios - 1)) {
                // es el ultimo mensaje
                cadenaAEnviar += RedCLSPupUtils.DlEx();
            } else {
                cadenaAEnviar += RedCLSPupUtils.DlEb();
            }
            // redCalculamos el CRC
            int crc = RedCLSPupUtils.CRC16Telecarga(cadenaAEnviar.toCharArray());
            // The CRC covers the escaped payload and trailer but not the DlSx() prefix added after
            // it. It is appended high byte first, so 0x1A2B becomes 1A 2B.
            byte[] crcBin = new byte[2];
            crcBin[1] = (byte) (crc & 0xFF);
            crcBin[0] = (byte) ((crc >> 8) & 0xFF);
            // A la cadena incorporamos el protocolo de cabecera y el CRC
            cadenaAEnviar = (RedCLSPupUtils.DlSx()) + cadenaAEnviar;
            // Realizamos el cambio a Binario
            byte b[] = new byte[cadenaAEnviar.getBytes(StandardCharsets.ISO_8859_1).length + 2];
            System.arraycopy(cadenaAEnviar.getBytes(StandardCharsets.ISO_8859_1), 0, b, 0,
                    cadenaAEnviar.getBytes(StandardCharsets.ISO_8859_1).length);
            System.arraycopy(crcBin, 0, b, cadenaAEnviar
                    .getBytes(StandardCharsets.ISO_8859_1).length, crcBin.length);
            try {
                Log.e("Fragmento enviado con len: " + b.length, RedCLSiTPVPCUtils.bytetoHex(b));
                outputStream.write(b);
                
                // Only the last block is flushed. Each earlier block waits for a confirmation read
                // through readStreamTimeOut, and a negative reply or a timeout throws code 1009.
                if (i==numeroEnvios-1)
                {
                    outputStream.flush();
                }
                else
                {
                    boolean confirmacion;
                    try {
                        confirmacion = waitConfirmation();
                        if (confirmacion) {
                            Log.i("RedCLSConectionPinPad", "confirmacion = true");
                        } else {
                            Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
                            throw RedCLSErrorCodes
                                    .getExceptionFromCode(
                                            1009,
                                            "RedCLSConectionPinPad: Se ha recibo "+
                                                    "una confirmación negativa al envio de un bloque que "+
                                                    "forma parte de un mensaje.");
                        }
                    } catch (TimeoutException e) {
                        Log.e("RedCLSConectionPinPad",
                                "TimeOutException waiting for a confirmation block");
                        throw RedCLSErrorCodes.getExceptionFromCode(1009,
                                e.getMessage());
                    }
                }
            } catch (IOException e) {
                throw RedCLSErrorCodes.getExceptionFromCode(1009,
                        "Exception writing msg in outputStream");
            }
        }
    }

   
    /**
     * Waits for the next frame with the user timeout and returns the string that responseProcess
     * builds from it and the configuration.
     */
    public String waitResponseInString() throws RedCLSProcesoErroneoException, TimeoutException 
    {
        byte[] msg = readStreamTimeOut();
        return RedCLSPupProcessingManager.responseProcess(configuration, msg);
    }
    
    /**
     * Drops every queued frame under the queue lock; frames the reader queues afterwards are kept.
     */
    @Override
    public void cleanQueue()
    {
        synchronized (messageQueue)
        {
            byte[] msg = messageQueue.poll();
            while (msg!= null)
            {
                msg = messageQueue.poll();
            }
        }
    }

    /**
     * Returns the configured name only while a socket is held and connected, otherwise null.
     */
    public String nameDeviceConnected() {
        String nombreTerminal = null;
        if (isDeviceConnected()) {
            nombreTerminal = configuration.getName();
        }
        return nombreTerminal;
    }
}
