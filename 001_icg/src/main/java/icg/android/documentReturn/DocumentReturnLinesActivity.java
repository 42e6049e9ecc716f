/*
 * Lets the user move lines or units from a loaded sale into a return document, then passes that
 * return document back to the caller as a serialized string in the result Intent. On create it
 * wires the widgets and then takes one of two paths: it shows the serie and number popup for an
 * external return, or it loads the sale through the injected controller by GUID or by serie and
 * number. The controller answers through the OnDocumentReturnListener callbacks, which post their
 * UI work to the main thread. Moves come from the split viewer, from barcode or RFID text sent by
 * the keyboard helper or the camera scan, and from checkpoint reader tags. When a return reason is
 * needed, the pending move is kept in fields until the reason popup answers. Units and serial
 * numbers, when asked for, come before the reason.
 */
package icg.android.documentReturn;

import icg.guice.GuiceActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.tpv.business.models.documentReturn.OnDocumentReturnListener;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.ConnectionStatusListener;
import icg.tpv.business.models.total.VoucherAction;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.serieAndNumberPopup.OnSerieAndNumberPopupListener;
import icg.android.document.serieAndNumberPopup.SerieAndNumberPopup;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.serialNumber.SerialNumberActivity;
import icg.android.split.splitViewer.OnSplitViewerListener;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.utilities.UuidUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Hilt generates Hilt_DocumentReturnLinesActivity on top of GuiceActivity and injects controller
 * during super.onCreate. The configuration, user, globalAuditManager and progress dialog helpers
 * used below are inherited, not declared here.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class DocumentReturnLinesActivity extends Hilt_DocumentReturnLinesActivity implements OnMessageBoxEventListener, OnMenuSelectedListener,
        OnSplitViewerListener, OnReturnReasonsPopupListener, OnDocumentReturnListener, OnKeyboardPopupEventListener,
        OnSoftKeyClickedListener, KeyboardHelper.OnKeyboardListener, CheckPointReader.CheckPointReaderListener, OnSerieAndNumberPopupListener, ConnectionStatusListener {

    /**
     * Owns the sale and the return document and performs every move; this screen only turns UI
     * events into controller calls and redraws on its callbacks.
     */
    @Inject
    DocumentReturnController controller;

    private RelativeLayout layout;
    private MessageBox messageBox;
    private MainMenuDocumentReturn mainMenu;
    private SplitViewer splitViewer;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    private ReturnReasonsPopup returnReasonsPopup;
    private SerieAndNumberPopup serieAndNumberPopup;
    private KeyboardHelper keyboardHelper;

    /**
     * These three codes record which deferred move onReturnReasonSelected must finish. The field
     * below keeps its last value until a new move overwrites it.
     */
    private final int ACTION_AFTER_RETURN_REASON_MOVE_ALL_LINES = 100;
    private final int ACTION_AFTER_RETURN_REASON_MOVE_LINES = 101;
    private final int ACTION_AFTER_RETURN_REASON_MOVE_UNITS = 102;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int QR_SCAN = 1000;
    private final int ACTIVITY_SERIAL_NUMBER_SELECTION = 2000;
    /**
     * Set before the reason popup, the units keyboard or SerialNumberActivity is opened. It is
     * read again in onActivityResult and onReturnReasonCancelled.
     */
    private int actionAfterReturnReason;

    /**
     * These fields are assigned only when a move is deferred (onLinesMoved, onUnitsClick) and stay
     * null until then. onResume and the scan paths redraw with whatever values they hold.
     */
    private Document sourceDocument;
    private Document targetDocument;
    private List<Integer> lineNumbersToMove;
    private DocumentLine documentLineToMove;
    /**
     * Filled from the line's own units, or from the keyboard popup's intValue, which drops any
     * fraction.
     */
    private double unitsToMove;

    /**
     * Stays null until serial numbers are taken from the line or returned by SerialNumberActivity.
     */
    private List<DocumentLineSerialNumber> serialNumbers;

    /**
     * Read from the intent and passed to both getSaleReturn calls of the external return flow.
     */
    private boolean isTaxIncluded;

    /**
     * Chooses the start path in onCreate, and on RETURN decides whether the shop's external return
     * message is shown before closing.
     */
    private boolean isExternalReturn;

    /**
     * Message box ids: MSG_DOC_OK closes with the return document, and the other two cancel the
     * screen.
     */
    private final int MSG_DOC_OK = 100;
    private final int MSG_DOC_EMPTY = 101;
    private final int MSG_DOC_NOT_VALID = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first so that Hilt has injected controller before it is used further down.
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, because ScreenHelper.isHorizontal is read when the
        // controller is configured.
        ScreenHelper.Initialize(this);
        setContentView(R.layout.document_return_lines);

        layout = (RelativeLayout) findViewById(R.id.layout);
        mainMenu = (MainMenuDocumentReturn) findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);

        messageBox = (MessageBox) findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);
        // Each overlay is hidden after wiring, so only the load result or a menu action makes it
        // appear.
        messageBox.hide();

        returnReasonsPopup = (ReturnReasonsPopup) findViewById(R.id.returnReasonsPopup);
        returnReasonsPopup.setOnReturnReasonsPopupListener(this);
        returnReasonsPopup.hide();

        splitViewer = (SplitViewer) findViewById(R.id.splitViewer);
        splitViewer.setOnSplitViewerListener(this);
        splitViewer.setReturnDocumentMode(false);
        splitViewer.setTotalButtonVisible(false);
        splitViewer.setLinePopupEnabled(false);

        splitViewer.setBackgroundColor(-1806481);
        splitViewer.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
        splitViewer.setOrientationMode();
        // Stays hidden until onDocumentsLoaded hands it both documents.
        splitViewer.hide();
        splitViewer.setShowTargetDocumentAmount(true);
        splitViewer.setConfiguration(configuration);
        splitViewer.setCanMoveNegativeLines(false);
        splitViewer.setCurrentUser(user);

        keyboardHelper = new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);

        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();

        keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();

        // Called once every view has been found, because the helper positions them.
        configureLayout();

        // Ties the controller mode to orientation. This flag changes which unit moves ask for a
        // reason in onUnitsClick and onActivityResult.
        controller.setReturnedUnitsOnTarget(ScreenHelper.isHorizontal);
        controller.setOnDocumentReturnListener(this);
        // Missing extras fall back to false and 0.
        controller.setLoadByLineGuid(getIntent().getBooleanExtra("loadByLineGuid", false));
        controller.setCustomerId(getIntent().getIntExtra("customerId", 0));

        serieAndNumberPopup = (SerieAndNumberPopup) findViewById(R.id.serieAndNumberPopup);
        serieAndNumberPopup.setTitle(MsgCloud.getMessage("ICGSaleReturn"));
        serieAndNumberPopup.setActivity(this);
        serieAndNumberPopup.setListener(this);
        serieAndNumberPopup.centerInScreen();
        serieAndNumberPopup.hide();

        isTaxIncluded = getIntent().getBooleanExtra("isTaxIncluded", false);

        isExternalReturn = getIntent().getBooleanExtra("externalReturn", false);
        // An external return has no sale yet: the menu stays hidden until a document loads, and
        // the popup or a scanned code fetches the sale through getSaleReturn.
        if (isExternalReturn) {
            mainMenu.hide();
            serieAndNumberPopup.show();
        } else {
            showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Loading"));
            // The screen hears the connection from the load on: a central server out of reach says so.
            ConnectionStatus.INSTANCE.setListener(this);

            String saleGUID = getIntent().getStringExtra("saleGUID");
            String serie = getIntent().getStringExtra("serie");
            int number = getIntent().getIntExtra("number", 0);

            // A valid GUID wins. Otherwise the sale is looked up by serie and number, and number
            // is 0 when the extra is absent.
            if (UuidUtils.isValidUUID(saleGUID)) {
                UUID saleUuid = UUID.fromString(saleGUID);
                controller.loadDocument(saleUuid);
            } else {
                controller.loadDocument(serie, number);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws with the pending documents on every resume, including after coming back from the
        // scan and serial number screens.
        onDocumentsChanged(sourceDocument, targetDocument);

        // The checkpoint listener is attached only while the screen is resumed and the reader is
        // connected, and onPause detaches it, so tags are not handled by a paused screen.
        if (CheckPointReader.INSTANCE.isConnected()) {
            CheckPointReader.INSTANCE.setListener(this);
        }
    }

    @Override
    protected void onPause() {
        if (CheckPointReader.INSTANCE.isConnected()) {
            CheckPointReader.INSTANCE.setListener(null);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. On the external return path nothing was
        // registered, and clearing then still leaves no listener.
        ConnectionStatus.INSTANCE.setListener(null);
        super.onDestroy();
    }

    /**
     * Gives the main menu, message box, split viewer, keyboard and keyboard popup to the layout
     * helper to place, and centers the reason popup.
     */
    private void configureLayout() {
        LayoutHelperDocumentReturn layoutHelper = new LayoutHelperDocumentReturn(this);
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setSplitViewer(splitViewer);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        returnReasonsPopup.centerInScreen();
    }

    /**
     * Used only for the audit text, for example a price of 3.5 is written as 3.50.
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public void onMenuSelected(Object sender, int menu) {
        switch (menu) {
            // changeHeaderDiscountToLineDiscount runs before the documents are fetched, so
            // whatever it changes is already in returnDoc when it is checked and serialized.
            case MainMenuDocumentReturn.RETURN: // finish
                String message;
                controller.changeHeaderDiscountToLineDiscount();
                Document sourceDoc = controller.getSourceDocument();
                Document returnDoc = controller.getReturnDocument();

                // A null or empty return ends the screen as cancelled, with an ErrorMessage extra
                // the caller can show.
                if (returnDoc == null || returnDoc.isEmpty()) {
                    Intent data = new Intent();
                    data.putExtra("ErrorMessage", MsgCloud.getMessage("NoLinesToReturn"));
                    setResult(Activity.RESULT_CANCELED, data);
                    finish();
                } else {
                    // The seller image is cleared so that it is not serialized into the result
                    // extra.
                    if (returnDoc.getHeader().seller != null)
                        returnDoc.getHeader().seller.image = null;

                    // Each line points back to the sale's document id and keeps its own line
                    // number as returnLineNumber. Each line is also audited as units, then the
                    // price with two decimals, then the product name.
                    for (DocumentLine line : returnDoc.getLines()) {
                        line.returnSaleId = sourceDoc.getHeader().getDocumentId();
                        line.returnLineNumber = line.lineNumber;

                        message = line.getUnits() + " x " + df.format(line.getPrice()) + "  " + line.getProductName();
                        globalAuditManager.audit("RETURN - LINE TO RETURN", message);
                    }

                    // With a configured external return message, closing is left to
                    // onMessageBoxResult with MSG_DOC_OK after the user acknowledges it.
                    if (isExternalReturn && !configuration.getShopConfiguration().externalReturnMessage.isEmpty())
                        runOnUiThread(() -> {
                            hideProgressDialog();
                            messageBox.show(MSG_DOC_OK, MsgCloud.getMessage("Warning"), configuration.getShopConfiguration().externalReturnMessage);
                        });
                    else
                        closeWithResult(returnDoc);
                }
                break;

            case MainMenuDocumentReturn.CANCEL: // cancel
                setResult(RESULT_CANCELED);
                finish();
                break;

            // When reasons exist the reason is asked first, and onReturnReasonSelected then calls
            // returnAllLines with it. Otherwise all lines are returned with a null reason.
            case MainMenuDocumentReturn.RETURN_ALL: // return all lines
                if (!returnReasonsPopup.isEmpty()) {
                    actionAfterReturnReason = ACTION_AFTER_RETURN_REASON_MOVE_ALL_LINES;
                    returnReasonsPopup.show();
                } else {
                    controller.returnAllLines(null);
                }
                break;

            case MainMenuDocumentReturn.SCAN: // scan code
                startQRScanning();
                break;

            default:
                break;
        }
    }

    /**
     * Both paths finish the activity. Any exception from serialize becomes a cancelled result
     * whose ErrorMessage holds the exception class and message.
     */
    private void closeWithResult(Document returnDocument) {
        try {
            String serializedDocument = returnDocument.serialize();
            Intent data = new Intent();
            data.putExtra("ReturnDocument", serializedDocument);
            setResult(Activity.RESULT_OK, data);
            finish();
        } catch (Exception e) {
            Intent data = new Intent();
            data.putExtra("ErrorMessage", e.getClass() + " " + e.getMessage());
            setResult(Activity.RESULT_CANCELED, data);
            finish();
        }
    }

    /**
     * The scanned text comes back to onActivityResult under QR_SCAN.
     */
    private void startQRScanning() {
        Intent openCameraIntent = new Intent(this, BarcodeScanActivity.class);
        startActivityForResult(openCameraIntent, QR_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // data is read only on RESULT_OK. The returned list replaces serialNumbers, and only a
            // pending unit move continues from here.
            case ACTIVITY_SERIAL_NUMBER_SELECTION:
                if (resultCode == Activity.RESULT_OK) {
                    DocumentLineSerialNumberList serialNumbersList = (DocumentLineSerialNumberList) data.getSerializableExtra("serialNumbers");
                    serialNumbers = serialNumbersList.getList();

                    if (actionAfterReturnReason == ACTION_AFTER_RETURN_REASON_MOVE_UNITS) {
                        int documentTypeId = targetDocument.getHeader().documentTypeId;

                        // A reason is asked for only when the target type id is in this set,
                        // reasons exist, and either the line has not been moved before or returned
                        // units are shown on the target. For example, with type 4, reasons loaded
                        // and movedUnits 0, the popup opens and onReturnReasonSelected moves
                        // unitsToMove with the chosen serials.
                        if ((documentTypeId == 3 ||
                                documentTypeId == 4 ||
                                documentTypeId == 6 ||
                                documentTypeId == 7 ||
                                documentTypeId == 28 ||
                                documentTypeId == 51 ||
                                documentTypeId == 52)
                                && !returnReasonsPopup.isEmpty()
                                && (documentLineToMove.movedUnits == 0 || this.controller.isReturnedUnitsOnTarget())) {

                            returnReasonsPopup.show();
                        } else {
                            //If the units are returning again I don't want to ask for a reason, I want to use the old one.
                            if (documentLineToMove.movedUnits > 0 && !this.controller.isReturnedUnitsOnTarget()) {
                                controller.moveUnits(sourceDocument, documentLineToMove, controller.getReturnReason(documentLineToMove.returnReasonId), serialNumbers);
                            } else {
                                controller.moveUnits(sourceDocument, documentLineToMove, null, serialNumbers);
                            }
                        }
                    }
                }

                // Redraws on every result, including a cancelled selection.
                onDocumentsChanged(sourceDocument, targetDocument);
                break;

            // Scanned text takes the same path as keyboard wedge input. A cancelled scan only
            // redraws.
            case QR_SCAN:
                if (resultCode == RESULT_OK) {
                    String value = data.getStringExtra("SCAN_DATA_RESULT");
                    OnKeyboardReaded(null, value);
                } else
                    onDocumentsChanged(sourceDocument, targetDocument);
                break;

            // These request codes fill the serie and number popup fields. They share values
            // with message box ids and reason actions, but each is matched in its own switch.
            case SerieAndNumberPopup.SERIE_INPUT: // serie input
                if (resultCode == RESULT_OK) {
                    String newSerie = data.getStringExtra("value");
                    serieAndNumberPopup.setSerie(newSerie);
                }
                break;

            case SerieAndNumberPopup.NUMBER_INPUT: // number input
                if (resultCode == RESULT_OK) {
                    String newNumber = data.getStringExtra("value");
                    serieAndNumberPopup.setNumber(newNumber);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onMessageBoxResult(int messageBoxId, boolean result, int option) {
        switch (messageBoxId) {
            // Reached after the external return warning. The controller's current return document
            // is sent back.
            case MSG_DOC_OK:
                closeWithResult(controller.getReturnDocument());
                break;

            // onException also uses MSG_DOC_EMPTY, so acknowledging any of these boxes closes the
            // screen without data.
            case MSG_DOC_EMPTY:
            case MSG_DOC_NOT_VALID:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onLinesMoved(Document source, Document target, HashMap<Integer, List<Integer>> movedLines) {

        if (source != target) {
            int documentTypeId = target.getHeader().documentTypeId;

            for (Integer reasonId : movedLines.keySet()) {
                List<Integer> movedLineNumbers = movedLines.get(reasonId);
                // A new list is built so that the pending lineNumbersToMove does not share the
                // map's list, and a null entry becomes an empty list.
                List<Integer> lineNumbers = new ArrayList<>();
                if (movedLineNumbers != null)
                    lineNumbers.addAll(movedLineNumbers);

                // A reason is asked for only when reasons exist, the target type id is in the set,
                // and the target is the controller's return document. Moving lines back to the
                // sale therefore reuses the group's reason through getReturnReason.
                if (!returnReasonsPopup.isEmpty()
                        && (documentTypeId == 3 || documentTypeId == 4 ||
                        documentTypeId == 6 || documentTypeId == 7 ||
                        documentTypeId == 28 || documentTypeId == 51 ||
                        documentTypeId == 52)
                        && this.controller.getReturnDocument().equals(target)) {
                    this.actionAfterReturnReason = ACTION_AFTER_RETURN_REASON_MOVE_LINES;
                    this.sourceDocument = source;
                    this.targetDocument = target;
                    this.lineNumbersToMove = lineNumbers;
                    returnReasonsPopup.show();
                } else
                    controller.moveLines(source, lineNumbers, controller.getReturnReason(reasonId));
            }
        }
    }

    @Override
    public void onUnitsClick(Document source, Document target, DocumentLine line) {
        if (line.getUnits() == 0) return;
        int documentTypeId = target.getHeader().documentTypeId;

        if ((documentTypeId == 3 ||
                documentTypeId == 4 ||
                documentTypeId == 6 ||
                documentTypeId == 7 ||
                documentTypeId == 28 ||
                documentTypeId == 51 ||
                documentTypeId == 52)
                && !returnReasonsPopup.isEmpty()
                && ((this.controller.getReturnDocument().equals(target) && this.controller.isReturnedUnitsOnTarget())
                || (line.movedUnits == 0 && !this.controller.isReturnedUnitsOnTarget()))) {
            actionAfterReturnReason = ACTION_AFTER_RETURN_REASON_MOVE_UNITS;
            this.sourceDocument = source;
            this.targetDocument = target;
            this.documentLineToMove = line;
            unitsToMove = line.getUnits();

            // For more than one unit, the count is asked first and serials are picked later if
            // needed. A single unit takes the line's serials and goes straight to the reason
            // popup.
            if (unitsToMove > 1) {
                serialNumbers = null;
                askForUnits(unitsToMove);
            } else {
                serialNumbers = line.getLineSerialNumbers();
                returnReasonsPopup.show();
            }
        } else {
            // Without a reason: a line whose serial numbers cover more than one unit sends one
            // unit through SerialNumberActivity, and any other line moves at once.
            if (line.getLineSerialNumbersList().getTotalUnits() > 1) {
                actionAfterReturnReason = ACTION_AFTER_RETURN_REASON_MOVE_UNITS;
                this.sourceDocument = source;
                this.targetDocument = target;
                this.documentLineToMove = line;
                unitsToMove = 1;
                serialNumbers = null;
                selectLineSerialNumbers();
            } else {
                //If the units are returning again I don't want to ask for a reason, I want to use the old one.
                if (line.movedUnits > 0 && !this.controller.isReturnedUnitsOnTarget())
                    controller.moveUnits(source, line, controller.getReturnReason(line.returnReasonId), line.getLineSerialNumbers());
                else
                    controller.moveUnits(source, line, null, line.getLineSerialNumbers());
            }
        }
    }

    /**
     * The soft keyboard and the popup are shown together, preset to the line's units. The answer
     * arrives in onKeyboardPopupResult, and requestLayout makes the layout place the newly shown
     * views.
     */
    private void askForUnits(double currentUnits) {
        keyboard.show();

        keyboardPopup.show(KeyboardPopupType.UNITS);
        keyboardPopup.setVisibility(View.VISIBLE);
        keyboardPopup.setDefaultValue(currentUnits);
        layout.requestLayout();
    }

    @Override
    public void onReturnReasonSelected(ReturnReason returnReason) {
        switch (actionAfterReturnReason) {
            case ACTION_AFTER_RETURN_REASON_MOVE_ALL_LINES:
                controller.returnAllLines(returnReason);
                break;

            case ACTION_AFTER_RETURN_REASON_MOVE_LINES:
                controller.moveLines(sourceDocument, lineNumbersToMove, returnReason);
                break;

            case ACTION_AFTER_RETURN_REASON_MOVE_UNITS:
                controller.moveUnits(sourceDocument, documentLineToMove, returnReason, serialNumbers, unitsToMove);
                break;

            default:
                break;
        }
    }

    @Override
    public void onReturnReasonCancelled(String message) {
        if (message != null)
            messageBox.show(MsgCloud.getMessage("Warning"), message);

        if (actionAfterReturnReason == ACTION_AFTER_RETURN_REASON_MOVE_LINES)
            splitViewer.undoSelectedLinesMoved();
    }

    @Override
    public void onDocumentsLoaded(Document document, Document returnDocument) {
        runOnUiThread(() -> {
            hideProgressDialog();

            if (configuration.getPosTypeConfiguration().notAllowReturnWithTaxFree && document.getTaxFree() != null && document.getTaxFree().getTaxFreeNumber() != null) {
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantVoid") + "\n" + MsgCloud.getMessage("SaleHasTaxFreeAssociated"), MSG_DOC_NOT_VALID, MsgCloud.getMessage("Accept"));
            } else {
                // The reason popup receives the sale date before the documents are shown.
                returnReasonsPopup.setDocumentDate(document.getHeader().getDate());
                splitViewer.setSourceDocument(document);
                splitViewer.setTargetDocument(returnDocument);
                splitViewer.show();
                mainMenu.show();
            }
        });
    }

    @Override
    public void onDocumentEmpty() {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MSG_DOC_EMPTY, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoLinesToReturn"));
        });
    }

    @Override
    public void onDocumentNotValid() {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MSG_DOC_NOT_VALID, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentNotValidToReturn"));
        });
    }

    @Override
    public void onDocumentsChanged(Document document, Document returnDocument) {
        runOnUiThread(() -> splitViewer.reloadVisibleDocuments(document, returnDocument));
    }

    @Override
    public void onException(Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MSG_DOC_EMPTY, MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    @Override
    public void onConnectionStatusChanged(boolean isCloudServerOnLine, boolean isNetServerOnLine) {
        if (!isCloudServerOnLine)
            runOnUiThread(() -> {
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ServerUnreachable"));
            });
    }

    ///////////////////// keyboard TPV ///////////////////
    @Override
    public void onSoftKeyClicked(String value) {
        // Soft keyboard keys are forwarded to the popup, which builds the entered value.
        keyboardPopup.handleSoftKey(value);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult firstResult, KeyboardPopupResult secondResult, boolean cancelled) {
        if (resultType == KeyboardPopupResultType.AMOUNT) {
            //the amount is set to negative
            BigDecimal amount = firstResult.doubleValue > 0.0 ? firstResult.decimalValue.negate() : firstResult.decimalValue;
            controller.changeAmount(amount);
        } else if (resultType == KeyboardPopupResultType.UNITS) {
            //this is used when returning some units from a line
            unitsToMove = firstResult.intValue;

            if (documentLineToMove.getLineSerialNumbersList().getTotalUnits() > unitsToMove) {
                selectLineSerialNumbers();
            } else {
                if (!returnReasonsPopup.isEmpty()) returnReasonsPopup.show();
                else controller.moveUnits(sourceDocument, documentLineToMove, null, serialNumbers, unitsToMove);
            }
        }

        // Both views are hidden after any result, including a cancelled one.
        keyboard.hide();
        keyboardPopup.hide();
    }

    /**
     * Sends the pending line, the unit count and return mode. The chosen serials come back in
     * onActivityResult under ACTIVITY_SERIAL_NUMBER_SELECTION.
     */
    public void selectLineSerialNumbers() {
        Intent intent = new Intent(this, SerialNumberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedLine", documentLineToMove);
        bundle.putDouble("selectedUnits", unitsToMove);
        bundle.putBoolean("isReturnDocumentMode", true);

        intent.putExtras(bundle);
        startActivityForResult(intent, ACTIVITY_SERIAL_NUMBER_SELECTION);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN) {
            char newc = (char) event.getUnicodeChar();
            keyboardHelper.addChar(newc);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void OnKeyboardReaded(byte[] rfidTag, String barcode) {
        if (barcode != null && configuration.isRetailLicense() && isAbleToReadCodes()) {
            boolean isRfid = false;
            List<Integer> movedLines;

            if (barcode.length() < 24)
                movedLines = controller.returnLinesByBarcode(barcode);
            else {
                movedLines = controller.returnLinesByRFID(barcode);
                isRfid = true;
            }

            // The split viewer moves the matched lines. When it reports no move, the pending
            // documents are redrawn.
            boolean moved = splitViewer.moveLinesByNumber(movedLines, isRfid);

            if (!moved)
                onDocumentsChanged(sourceDocument, targetDocument);
        } else if (barcode != null && serieAndNumberPopup.isShown()) {
            showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Loading"));
            controller.getSaleReturn(barcode, isTaxIncluded);
            serieAndNumberPopup.hide();
        }
    }

    @Override
    public void onCheckPointTagRead(List<String> tags) {
        if (configuration.isRetailLicense() && isAbleToReadCodes()) {
            List<Integer> movedLines = controller.returnLinesByRFID(tags);

            boolean moved = splitViewer.moveLinesByNumber(movedLines, true);

            if (!moved)
                onDocumentsChanged(sourceDocument, targetDocument);
        }
    }

    /**
     * Codes are ignored while a message box or the reason popup is up, so a read cannot start a
     * second move during a question.
     */
    private boolean isAbleToReadCodes() {
        return !messageBox.isShown() && !returnReasonsPopup.isShown();
    }

    /**
     * These callbacks are required by OnDocumentReturnListener and have no role on this screen.
     */
    @Override
    public void onReceivableVoided(double cancelledNoteReceivables, double newCustomerBalance) {
        //nothing
    }

    @Override
    public void onVoucherReadyToPrint() {
        //nothing
    }

    @Override
    public void onVoucherTransactionResult(boolean isOk, String errorMessage, VoucherAction voucherAction) {
        //nothing
    }

    @Override
    public void onReturnedDocumentUnits(UUID returnedLinesDocumentGuid) {
        //nothing
    }

    @Override
    public void onDocumentTotalized() {
        //nothing
    }

    @Override
    public void onDocumentSaved() {
        //nothing
    }

    @Override
    public void onFiscalPrinterTotalizationStarted(Document documentToTotalize, String changeMoveGuid) {
        //nothing
    }

    @Override
    public void onMustLoadAvailablePaymentMeans() {
        //nothing
    }

    @Override
    public void onAdvancedPaymentReturnResult(boolean isOk, String errorMessage, boolean voucherCreated) {
        //nothing
    }

    @Override
    public void onCreateVoucherQuery(String errorMessage) {
        //nothing
    }

    @Override
    public void onSerieAndNumberReaded(String serie, int number) {
        showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Loading"));
        controller.getSaleReturn(serie, number, isTaxIncluded);
    }

    @Override
    public void onSerieAndNumberException(Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }
}
