package com.fentador.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.ItemToggleListener;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.order.OrderTotalsListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.DeleteOrderRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.NotesModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;
import e.c.d.o;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating, updating and copying a sales order. saveOrderDetails turns designs,
 * materials and notes into request rows, and deleteOrder2 deletes the loaded order.
 */
public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener,
        StringCallback, JobslipActionListener, View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener, OnItemChildClickListener, ItemToggleListener,
        c_2.i_2, OnPositionChangeListener, OrderTotalsListener, OrderDesignAdapter.OnItemDeleteListener,
        ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private i_2 designAdapter2;
    private PackingSlipMultiAdapter designAdapter3;
    private RawMaterialAdapter materialAdapter2;
    private OrderDesignAdapter designAdapter;
    private i_2 colorAdapter;
    private i_2 materialAdapter;
    Button btnSave;
    TextView btnSettle;
    TextView btnPendingInfo;
    TextView btnPackingDtls;
    TextView btnPandingDtls;
    Button btnPacking;
    RelativeLayout lnrMain;
    LinearLayout lnrPlayTrainingVideo;
    EditText edtComment;
    ArrayList<ImageModel> imageList;
    private String customerNumber;
    private int currentPage = 0;
    private int currentPage2 = 0;
    private int maxRetries = 5;
    private int itemCount = 0;
    private String orderNumber = "";
    private Dialog progressDialog;
    private OrderModel orderModel;
    private boolean isSaving;
    private boolean isAutoSaveEnabled;
    private boolean hasSizes;
    private boolean baleFetched;
    private boolean isCopyOrder = false;
    private int pendingDesignIndex = -1;
    private String manualOrderNo = "";
    LinearLayout lnrCreate;
    private boolean isBalePending;
    private boolean checkStock;
    private String customerId2 = "";
    /**
     * Starts as "0" and is replaced by the server's order_id after a save.
     */
    private String orderId = "0";
    private int orderStatus2 = 0;
    private String orderRemark = "";
    private boolean isFirstLoad = true;

    /**
     * Builds design rows into designAdapter2, material rows into colorAdapter and note rows into
     * materialAdapter, checking as it goes. Every failed check shows a message, hides progress,
     * re-enables save and returns without sending. Checks run design by design, so rows already
     * built for earlier designs are dropped when a later one fails.
     */
    private void saveOrderDetails() {
        //====== Save Order =========
        progressDialog = null;
        showProgress( true );
        ArrayList<NotesModel> allNotesList = new ArrayList<>();
        List<OrderDesignModel> designList = designAdapter.getMergedList();
        if ( designList.size() > 0 ) {
            designAdapter2 = new i_2();
            int itemIndexNo = 1;
            for ( int i = 0; i < designList.size(); i++ ) {
                OrderDesignModel orderDesignModel = designList.get( i );
                // A design without a design id gets no rows, no stock check and no notes.
                if ( !StringUtils.isEmpty( orderDesignModel.getDesignId() ) ) {
                    boolean isAdded = false;
                    // Four paths. With sizes while saving: one row per color and size. With sizes
                    // otherwise: one row per item-type-2 entry of the old size list. Without
                    // sizes, while saving and with colors: one row per color. Otherwise: one row
                    // for the design.
                    if ( hasSizes ) {
                        if ( isSaving ) {
                            List<ColorExpandableItem> colorList = designList.get( i ).getColorList();

                            for ( int j = 0; j < colorList.size(); j++ ) {
                                List<SizeModel> sizeModelList = colorList.get( j ).getColor().getSizeList();
                                if ( !sizeModelList.isEmpty() )
                                    for ( int k = 0; k < sizeModelList.size(); k++ ) {
                                        o requestObject = new o();
                                        requestObject.a( "design_id", orderDesignModel.getDesignId() );
                                        requestObject.a( "color_id", colorList.get( j ).getColor().getColorId() );
                                        // Negative quantity and price are sent as 0. Example: a
                                        // price of -5 goes out as 0.
                                        requestObject.a( "quantity", sizeModelList.get( k ).getQuantity() > 0 ? sizeModelList.get( k ).getQuantity() : 0 );
                                        requestObject.a( "price", ( sizeModelList.get( k ).getPrice() > 0 ? sizeModelList.get( k ).getPrice() : 0 ) );
                                        requestObject.a( "size_id", sizeModelList.get( k ).getSizeId() );
                                        if ( !StringUtils.isEmpty( sizeModelList.get( k ).getOrderDetailsId() ) )
                                            requestObject.a( "order_details_id", sizeModelList.get( k ).getOrderDetailsId() );
                                        orderStatus2 = 1;
                                        requestObject.a( "is_size", orderStatus2 );
                                        requestObject.a( "item_index_no", itemIndexNo );

                                        // A size row is sent when it already has an
                                        // order_details_id and its quantity is now 0, or when its
                                        // quantity is above 0. A new row with quantity 0 hits
                                        // continue and is left out, so neither itemIndexNo nor
                                        // isAdded changes. Example: new sizes with quantities 3, 0
                                        // and 2 get item_index_no 1 and 2.
                                        if ( !StringUtils.isEmpty( sizeModelList.get( k ).getOrderDetailsId() ) && sizeModelList.get( k ).getQuantity() == 0 ) {
                                            designAdapter2.a( requestObject );
                                        } else if ( sizeModelList.get( k ).getQuantity() > 0 ) {
                                            designAdapter2.a( requestObject );
                                        } else
                                            continue;

                                        itemIndexNo++;
                                        isAdded = true;
                                    }
                            }
                        } else {
                            List<SizeModel> sizeModelList = designList.get( i ).getOldSizeList();
                            if ( sizeModelList != null ) {
                                for ( int j = 0; j < sizeModelList.size(); j++ ) {
                                    int itemType = sizeModelList.get( j ).getItemType();
                                    // Only rows with item type 2 are sent. Every other item type
                                    // in the old size list is ignored.
                                    if ( itemType == 2 ) {
                                        // check for stock
                                        if ( i < designList.size() && isBalePending ) {
                                            if ( checkStock ) {
                                                if ( sizeModelList.get( j ).getQuantity() > 0 ) {
                                                    //check stock
                                                    if ( sizeModelList.get( j ).getQuantity() > sizeModelList.get( j ).getTotalStock() ) {
                                                        designAdapter.setSelectedRow( i );
                                                        designAdapter.setCopyLayoutMode( j );
                                                        designAdapter.removeAt( i );
                                                        setSaveEnabled( true );
                                                        showStockRestrictionDialog( orderDesignModel.getDesignNumber(),
                                                                false,
                                                                sizeModelList.get( j ).getQuantity(),
                                                                orderDesignModel.getTotalStock() );
                                                        showProgress( false );
                                                        return;
                                                    }
                                                }
                                            }
                                        }

                                        o requestObject = new o();
                                        if ( !StringUtils.isEmpty( orderDesignModel.getDesignId() ) )
                                            requestObject.a( "design_id", orderDesignModel.getDesignId() );
                                        requestObject.a( "quantity", sizeModelList.get( j ).getQuantity() > 0 ? sizeModelList.get( j ).getQuantity() : 0 );
                                        requestObject.a( "price", ( sizeModelList.get( j ).getPrice() > 0 ? sizeModelList.get( j ).getPrice() : 0 ) );
                                        requestObject.a( "size_id", sizeModelList.get( j ).getSizeId() );
                                        requestObject.a( "color_id", "701" );
                                        if ( !StringUtils.isEmpty( sizeModelList.get( j ).getOrderDetailsId() ) )
                                            requestObject.a( "order_details_id", sizeModelList.get( j ).getOrderDetailsId() );
                                        if ( designList.get( i ).getOldSizeList().size() > 0 && !StringUtils.isEmpty( sizeModelList.get( j ).getSizeId() ) ) {

                                            orderStatus2 = 1;
                                        }

                                        // orderStatus2 is a field, not a local. This path only
                                        // ever sets it to 1 and nothing in this method resets it,
                                        // so is_size for a row without a size id carries whatever
                                        // value an earlier row or save left.
                                        requestObject.a( "is_size", orderStatus2 );
                                        requestObject.a( "item_index_no", itemIndexNo );
                                        if ( !StringUtils.isEmpty( sizeModelList.get( j ).getOrderDetailsId() ) && sizeModelList.get( j ).getQuantity() == 0 )
                                            designAdapter2.a( requestObject );
                                        else if ( sizeModelList.get( j ).getQuantity() > 0 )
                                            designAdapter2.a( requestObject );
                                        else
                                            continue;

                                        itemIndexNo++;
                                        isAdded = true;
                                    }
                                }
                            }

                        }
                        // Notes of a sized design are kept only if at least one of its rows was
                        // sent.
                        if ( isAdded ) {
                            //========== Notes Information =============//
                            if ( designList.get( i ).getNoteList().size() > 0 )
                                allNotesList.addAll( designList.get( i ).getNoteList() );

                        }
                    } else {
                        ArrayList<ColorExpandableItem> colorList = designList.get( i ).getColorList();
                        double totalQuantity;

                        if ( isSaving && colorList != null && colorList.size() > 0 ) {

                            // A design whose only color is "701" with quantity 0 or less counts as
                            // having no quantity entered. The save stops and the user is asked to
                            // add a quantity.
                            if ( i < designList.size() && colorList.size() == 1 && ( colorList.get( 0 ).getColor().getColorId() ).equalsIgnoreCase( "701" )
                                    && colorList.get( 0 ).getColor().getColorQuantity() <= 0 ) {
                                designAdapter.setSelectedRow( i );
                                designAdapter.removeAt( i );
                                showProgress( false );
                                setSaveEnabled( true );
                                AppUtils.showSnackbar( this, lnrMain, "Add Qty. in " + orderDesignModel.getDesignNumber(), "", 1, null, false );

                                return;
                            }

                            totalQuantity = 0;
                            for ( int j = 0; j < colorList.size(); j++ ) {
                                ColorsMaster color = colorList.get( j ).getColor();

                                o requestObject = new o();
                                if ( !StringUtils.isEmpty( color.getOrderDetailsId() ) )
                                    requestObject.a( "order_details_id", color.getOrderDetailsId() );
                                requestObject.a( "design_id", orderDesignModel.getDesignId() );
                                requestObject.a( "quantity", color.getColorQuantity() > 0 ? color.getColorQuantity() : 0 );
                                requestObject.a( "price", color.getPrice() );
                                requestObject.a( "size_id", 0 );
                                requestObject.a( "is_size", 0 );
                                requestObject.a( "color_id", color.getColorId() );
                                requestObject.a( "item_index_no", itemIndexNo );
                                totalQuantity += color.getColorQuantity();
                                // Same inclusion rule as the size rows: an existing line with
                                // quantity 0, or any quantity above 0. itemIndexNo advances only
                                // for included rows.
                                if ( !StringUtils.isEmpty( color.getOrderDetailsId() ) && color.getColorQuantity() == 0 ) {
                                    itemIndexNo++;
                                    designAdapter2.a( requestObject );
                                } else if ( color.getColorQuantity() > 0 ) {
                                    itemIndexNo++;
                                    designAdapter2.a( requestObject );
                                }
                            }

                            //========== Notes Information =============//
                            if ( designList.get( i ).getNoteList().size() > 0 )
                                allNotesList.addAll( designList.get( i ).getNoteList() );


                        } else {

                            o requestObject = new o();
                            double designQuantity = 0.0;
                            if ( i < designAdapter.getItems().size() ) {
                                designQuantity = designList.get( i ).getQuantity();
                                // A single-row design with quantity 0 or less stops the save, and
                                // no request is sent for any design.
                                if ( designQuantity <= 0 ) {
                                    designAdapter.setSelectedRow( i );
                                    designAdapter.removeAt( i );

                                    AppUtils.showSnackbar( this, lnrMain, "Add Qty. in " + orderDesignModel.getDesignNumber(), "", 1, null, false );
                                    showProgress( false );
                                    setSaveEnabled( true );
                                    return;
                                } else if ( checkStock ) {
                                    if ( isBalePending && designQuantity > 0 && designQuantity > orderDesignModel.getTotalStock() ) {
                                        designAdapter.setSelectedRow( i );
                                        designAdapter.removeAt( i );
                                        showProgress( false );
                                        showStockRestrictionDialog( orderDesignModel.getDesignNumber(),
                                                false,
                                                designQuantity,
                                                orderDesignModel.getTotalStock() );

                                        setSaveEnabled( true );
                                        return;
                                    }
                                }

                            }


                            if ( !StringUtils.isEmpty( orderDesignModel.getOrderDetailsId() ) ) {
                                requestObject.a( "order_details_id", orderDesignModel.getOrderDetailsId() );
                            }
                            requestObject.a( "design_id", orderDesignModel.getDesignId() );
                            requestObject.a( "quantity", orderDesignModel.getQuantity() );
                            requestObject.a( "price", orderDesignModel.getPrice() );
                            requestObject.a( "size_id", 0 );
                            requestObject.a( "color_id", "701" );
                            requestObject.a( "is_size", 0 );
                            // This path numbers the row by the design's position, i + 1, and does
                            // not advance itemIndexNo, unlike the size and color paths.
                            requestObject.a( "item_index_no", i + 1 );
                            if ( !StringUtils.isEmpty( designList.get( i ).getOrderDetailsId() ) && designList.get( i ).getQuantity() == 0 ) {
                                designAdapter2.a( requestObject );

                                //========== Notes Information =============//
                                if ( orderDesignModel.getNoteList().size() > 0 )
                                    allNotesList.addAll( orderDesignModel.getNoteList() );

                            } else if ( designList.get( i ).getQuantity() > 0 ) {
                                designAdapter2.a( requestObject );
                                //========== Notes Information =============//
                                if ( orderDesignModel.getNoteList().size() > 0 )
                                    allNotesList.addAll( orderDesignModel.getNoteList() );
                            }
                            // Zeroed so the combined check below never fires for a single-row
                            // design, which already ran its own stock check above.
                            totalQuantity = 0.0;
                        }
                        // Combined stock check for the per-color path. It runs only when
                        // checkStock and isBalePending are both set, and compares the sum of one
                        // design's color quantities with the design's total stock. Example: colors
                        // of 6 and 5 against a stock of 10 give 11 > 10, so the save stops and the
                        // dialog shows 11.
                        if ( i < designList.size() && checkStock && isBalePending && totalQuantity > 0 && totalQuantity > orderDesignModel.getTotalStock() ) {
                            designAdapter.setSelectedRow( i );
                            designAdapter.removeAt( i );
                            showProgress( false );
                            showStockRestrictionDialog( orderDesignModel.getDesignNumber(),
                                    false,
                                    totalQuantity,
                                    orderDesignModel.getTotalStock() );

                            setSaveEnabled( true );
                            return;
                        }
                    }
                }
            }
        }
        if ( materialItems.size() > 0 ) {
            colorAdapter = new i_2();
            int i = 1;
            ArrayList<MaterialExpandableItem> childModelList = materialItems;
            for ( int j = 0; j < childModelList.size(); j++ ) {
                MaterialMaster materialMaster = childModelList.get( j ).getMaterial();

                // A material with an old color list gives one row per color, numbered by the
                // running counter i across all materials. Example: two materials with 3 and 2
                // colors get item_index_no 1 to 5. A material without one is numbered j + 1 by its
                // own position instead.
                if ( materialMaster.getOldColorList() != null && materialMaster.getOldColorList().size() > 0 ) {
                    for ( int index = 0; index < materialMaster.getOldColorList().size(); index++ ) {
                        o requestObject = new o();
                        ColorExpandableItem item = (ColorExpandableItem) materialMaster.getOldColorList().get( index );
                        requestObject.a( "order_details_id", item.getColor().getOrderDetailsId() );
                        requestObject.a( "material_id", materialMaster.getMaterialId() );
                        requestObject.a( "quantity", item.getColor().getColorQuantity() );
                        requestObject.a( "unit_id", item.getColor().getUnitId() );
                        requestObject.a( "price", materialMaster.getPrice() );
                        requestObject.a( "break_quantity", item.getColor().getBreakQuantity() );
                        requestObject.a( "item_index_no", i );
                        requestObject.a( "color_id", item.getColor().getColorId() );
                        colorAdapter.a( requestObject );
                        i++;
                    }
                } else {
                    // A material without a material id, or with a total quantity of 0 or less,
                    // stops the save before anything is sent.
                    if ( StringUtils.isEmpty( materialMaster.getMaterialId() ) ) {
                        materialAdapter2.setFocusedPosition( j );
                        materialAdapter2.removeAt( j );
                        setSaveEnabled( true );
                        showProgress( false );
                        return;
                    } else if ( materialMaster.getTotalQuantity() <= 0 ) {
                        materialAdapter2.setFocusedPosition( j );
                        materialAdapter2.removeAt( j );
                        setSaveEnabled( true );
                        showProgress( false );
                        return;
                    }

                    o requestObject = new o();
                    requestObject.a( "order_details_id", materialMaster.getOrderDetailsId() );
                    requestObject.a( "material_id", materialMaster.getMaterialId() );
                    requestObject.a( "quantity", materialMaster.getTotalQuantity() );
                    requestObject.a( "unit_id", materialMaster.getUnitId() );
                    requestObject.a( "price", materialMaster.getPrice() );
                    requestObject.a( "break_quantity", materialMaster.getBreakQuantity() );
                    requestObject.a( "item_index_no", j + 1 );
                    requestObject.a( "color_id", "701" );
                    colorAdapter.a( requestObject );

                }

                if ( materialMaster.getNoteList().size() > 0 )
                    allNotesList.addAll( materialMaster.getNoteList() );

            }
        }
        Logger.logErrorTrace( "materialArray = " + colorAdapter );
        Logger.logErrorTrace( "designArray = " + designAdapter2 );

        // Recreated on every save, whether or not notes follow.
        materialAdapter = new i_2();
        if ( allNotesList.size() > 0 ) {
            imageList = new ArrayList<>();
            for ( int i = 0; i < allNotesList.size(); i++ ) {
                o requestObject = new o();
                NotesModel notesModel = allNotesList.get( i );
                // A note without an id gets the timestamp key combined with the loop index i, so
                // notes created in one save do not share an id. The id is stored back on the note,
                // so a retried save reuses it.
                if ( StringUtils.isEmpty( notesModel.getNotesDetailId() ) )
                    notesModel.setNotesDetailId( AppUtils.buildTimestampKey( this ) + i );
                if ( !StringUtils.isEmpty( notesModel.getNotesDetailId() ) )
                    requestObject.a( "note_id", notesModel.getNotesDetailId() );
                requestObject.a( "transaction_type_id", notesModel.getTransactionTypeID() );
                requestObject.a( "transaction_type", notesModel.getTransactionType() );
                requestObject.a( "note_header", notesModel.getNoteTitle() );
                requestObject.a( "note_description", notesModel.getNoteDescription() );
                requestObject.a( "note_type", notesModel.getNoteType() );
                requestObject.a( "note_file", notesModel.getNoteFile() );

                // Only a note file that is non-empty and not "default" becomes an ImageModel in
                // imageList, tagged with the note id and transaction type.
                if ( !StringUtils.isEmpty( notesModel.getNoteFile() ) && !notesModel.getNoteFile().equals( "default" ) ) {// check images
                    ImageModel imageModel = new ImageModel();
                    String noteFileArray = notesModel.getNoteFile();
                    imageModel.setImageName( noteFileArray );
                    Logger.logError( "imageModel.imageName", "" + imageModel.getImageName() );
                    imageModel.setNoteId( notesModel.getNotesDetailId() );
                    imageModel.setTransactionTypeId( notesModel.getTransactionTypeID() );
                    imageModel.setGenType( notesModel.getTransactionType() );
                    imageList.add( imageModel );
                }

                materialAdapter.a( requestObject );

            }
            Logger.logError( "notesArray", "" + materialAdapter.toString() );
        }
        // Both null means there is no design or material list to send. The next check covers a
        // list that exists but where no row passed the inclusion rules. Example: every design has
        // quantity 0 and no order_details_id.
        if ( designAdapter2 == null && colorAdapter == null ) {
            AppUtils.showSnackbar( this, lnrMain, getString( R.string.error_add_item ), "", 1, null, false );
            showProgress( false );
            setSaveEnabled( true );
            return;
        } else if ( ( designAdapter2 != null && designAdapter2.size() == 0 ) || ( colorAdapter != null && colorAdapter.size() == 0 ) ) {
            AppUtils.showSnackbar( this, lnrMain, getString( R.string.error_add_item ), "", 1, null, false );
            showProgress( false );
            setSaveEnabled( true );
            return;
        }
        // With a pending bale, the rows go to the packing-slip request and save is re-enabled at
        // once. Otherwise the order is sent through addOrder.
        if ( isBalePending ) {
            Logger.logErrorTrace( "ISFROM PACKING SLIP - YES " );
            setSaveEnabled( true );
            buildPackingSlipRequest( designAdapter2, colorAdapter, materialAdapter, orderId );
        } else {
            Logger.logErrorTrace( "ISFROM PACKING SLIP - No " );
            // The analytics screen name follows the button label: "Update Order" when it reads
            // R.string.update, "Create New" otherwise.
            String screenName = btnSave.getText().toString().equalsIgnoreCase( getString( R.string.update ) ) ? "Update Order" : "Create New";
            logAnalyticsEvent( "Sales_Order", screenName );
            ApiClient.callApi( "addOrder",
                    JobCardApplication.getApiClient().addUpdateSalesOrder(
                            AppUtils.getUdid(),
                            PrefsStore.getStringOrEmpty( "key_auth_token" ), buildSalesOrderRequest() ),
                    new ApiCallback() {
                        @Override
                        public void onResponse( ErrorResponse error, BaseResponse response ) {
                            // On an error, save is re-enabled at once and the method returns, so
                            // the training-video row is left as it was.
                            if ( error != null ) {
                                showProgress( false );
                                setSaveEnabled( true );
                                AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false );
                                return;
                            } else if ( response != null && response.getData() != null ) {
                                Logger.logError( "response", " = " + response );
                                try {
                                    // Each of order_number, order_id and manualorder_no is
                                    // replaced only when the response has that key. A missing key
                                    // keeps the earlier value, and orderId starts as "0".
                                    isCopyOrder = false;
                                    JSONObject mainObject = new JSONObject( response.getData().toString() );
                                    if ( mainObject.has( "order_number" ) ) {
                                        String number = mainObject.optString( "order_number" );
                                        orderNumber = number;
                                    }
                                    if(mainObject.has( "order_id" )){
                                        orderId= mainObject.optString("order_id");
                                    }
                                    if(mainObject.has( "manualorder_no" )){
                                        manualOrderNo= mainObject.optString("manualorder_no");
                                    }
                                    // uploadNextImage and the counter update run only after the
                                    // order id and numbers are stored. A JSON error skips both.
                                    uploadNextImage();
                                    AppUtils.incrementCount(DatabaseSchema.Counters.salesOrderCount,itemCount);
                                } catch ( JSONException e ) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Without data, progress is hidden but save waits for the delayed
                                // re-enable below.
                                showProgress( false );
                                AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, getString( R.string.something_went_wrong ), "", 1, null, false );
                            }
                            Logger.logErrorTrace( "active set true" );
                            lnrPlayTrainingVideo.setVisibility( View.GONE );
                            // Reached after a response with or without data. Save comes back 2000
                            // ms later.
                            new Handler().postDelayed( () -> setSaveEnabled( true ), 2000 );
                        }
                    } );


        }

    }

    /**
     * getCurrentFocus returns null when no view has focus. Any exception is printed and ignored.
     */
    private void clearCurrentFocus() {
        try {
            View currentFocus = getCurrentFocus();
            if ( currentFocus != null )
                currentFocus.clearFocus();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();

    /**
     * Opens another instance of this screen for the same order id with the copy flag set. Request
     * code 40 identifies its result. orderModel must not be null here.
     */
    private void openEditScreen() {
        Intent orderIntent = new Intent( this, AddNewOrderActivity.class );
        orderIntent.putExtra( DatabaseSchema.extraOrderId, orderModel.getOrderId() );
        orderIntent.putExtra( DatabaseSchema.extraCopy, true );
        startActivityForResult( orderIntent, 40 );
    }

    /**
     * Has effect only for a copied order. It relabels save, disables views and buttons, hides the
     * packing, settle, pending and create controls, clears the comment and marks baleFetched.
     */
    private void switchToReadOnly() {
        if ( this.isCopyOrder ) {
            this.baleFetched = true;
            this.btnSave.setText( getString( R.string.save_sales_order ) );
            setViewsEnabled( false );
            setButtonsEnabled( false );
            this.btnPacking.setVisibility( View.GONE );
            this.btnSettle.setVisibility( View.GONE );
            this.btnPendingInfo.setVisibility( View.GONE );
            this.btnPandingDtls.setVisibility( View.GONE );
            this.btnPackingDtls.setVisibility( View.GONE );
            this.lnrCreate.setVisibility( View.GONE );
            this.edtComment.setText( "" );
        }
    }

    /**
     * Checks the network first and sends nothing when offline. Without an orderModel the request
     * carries order id "0".
     */
    private void deleteOrder2() {
        if ( !StringUtils.isNetworkAvailable( AddNewOrderActivity.this ) ) {
            AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, getString( R.string.error_internet ), "", 1, null, false );
        } else {
            progressDialog = null;
            showProgress( true );
            String udid = AppUtils.getUdid();
            String token = PrefsStore.getStringOrEmpty( "key_auth_token" );

            ApiClient.callApi( "delete_purchase",
                    JobCardApplication.getApiClient().deleteOrder( udid, token, new DeleteOrderRequest( ( orderModel != null ? String.valueOf( orderModel.getOrderId() ) : String.valueOf( 0 ) ) ) ),
                    new ApiCallback() {
                        @Override
                        public void onResponse( ErrorResponse error, BaseResponse response ) {
                            // Progress is hidden before any outcome is shown.
                            showProgress( false );
                            if ( error != null ) {
                                AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false );
                            } else if ( response != null && response.getData() != null ) {
                                Logger.logError( "response", " = " + response );
                                try {
                                    JSONObject mainObject = new JSONObject( response.getData().toString() );
                                    AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, " " + mainObject.optString( "message" ), "", 2, null, false );
                                    // Result OK and finish come 500 ms later, after the server
                                    // message snackbar is posted.
                                    new Handler().postDelayed( () -> {
                                        setResult( RESULT_OK );
                                        finish();
                                    }, 500 );

                                } catch ( JSONException e ) {
                                    // A parse error leaves the screen open with no message.
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, getString( R.string.something_went_wrong ), "", 1, null, false );
                            }
                        }

                    } );

        }
    }

}
