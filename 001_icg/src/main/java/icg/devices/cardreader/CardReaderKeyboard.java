/*
 * Assembles magnetic stripe data that a keyboard-style reader types one character at a time, and
 * hands the result to a listener. setReadedChar buffers each character until the buffer ends in a
 * line terminator. It then keeps the printable characters, parses them with CreditCardParser,
 * reports either the card or a read error, and empties the buffer. The lifecycle and error methods
 * do nothing, and the reader always reports itself initialized with an empty error message.
 */
package icg.devices.cardreader;

import icg.cloud.messages.MsgCloud;
import icg.devices.creditcard.CardInfo;
import icg.devices.creditcard.CreditCardParser;
import icg.devices.creditcard.OnCardReaderListener;

import java.util.Arrays;

public class CardReaderKeyboard implements ICardReader{
    /**
     * A swipe ends on CR LF, LF NUL, or a CR or LF as the last character.
     */
    private static final byte[] endSequence1={0x0D, 0x0A};
    private static final byte[] endSequence2={0x0A, 0x00};
    private static final byte[] endSequence3={0x0A};
    private static final byte[] endSequence4={0x0D};
     
    private StringBuffer readedCodeBuffer;
    private OnCardReaderListener listener;
    
    public CardReaderKeyboard(){
        this.readedCodeBuffer = new StringBuffer();
    }
    
    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void setInitialized(boolean initialized) {
        
    }

    @Override
    public String getErrorMessage() {
        return "";
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        
    }

    @Override
    public void startRead() {
    }

    @Override
    public void stopRead() {
    }

    @Override
    public void clearReadBuffer() {
        // Drops any partly typed swipe so the next character starts a fresh one.
        readedCodeBuffer.setLength(0);
    }

    @Override
    public void setOnCardReaderListener(OnCardReaderListener listener) {
        this.listener=listener;
    }

    @Override
    public void closeResources() {
    }
    
    @Override
    public void setReadedChar(int character) {    
        char c = (char) character;
        readedCodeBuffer.append(c);

        // A one-character buffer is never checked, so a terminator that arrives first stays
        // buffered until another character follows.
        if (readedCodeBuffer.length() >= 2){
            String last2chars = readedCodeBuffer.substring(readedCodeBuffer.length() - 2, readedCodeBuffer.length());
            byte[] last2bytes = last2chars.getBytes();

            if (Arrays.equals(last2bytes, endSequence1) || 
                    Arrays.equals(last2bytes, endSequence2) ||
                    Arrays.equals(new byte[]{last2bytes[1]}, endSequence3 ) ||
                    Arrays.equals(new byte[]{last2bytes[1]}, endSequence4 )) {
                
                // Without a listener nothing is reported, but the buffer is still emptied below.
                if(listener != null){
                    StringBuilder sbTrack = new StringBuilder();
    
                    // Keep only printable ASCII characters (drops NUL and other control characters)
                    for (int pos=0; pos< readedCodeBuffer.toString().length(); pos++){
                        char ch = readedCodeBuffer.charAt(pos);
                        if (ch > 31 && ch < 127)
                            sbTrack.append(ch);
                    }

                    // A buffer holding only control characters, such as a bare CR LF, produces no
                    // callback at all.
                    if (sbTrack.length() > 0) {
                        CardInfo cardInfo = CreditCardParser.getCardInfo(sbTrack.toString());
                        // An unparsable or invalid card asks the user to swipe again, using the
                        // ReadError text as message and SwipeCardAgain as title.
                        if (cardInfo == null || !cardInfo.isValid()) {
                            listener.onCardReaderException(MsgCloud.getMessage("ReadError"), MsgCloud.getMessage("SwipeCardAgain"));
                        } else {
                            listener.onStripDataReaded(cardInfo);
                        }
                    }
                }//End if
                
                //Cleanup
                this.readedCodeBuffer.delete(0, this.readedCodeBuffer.length());
            }//End if
            
        }//End if
    }
    
}
