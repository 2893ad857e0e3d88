package app.network;

import app.model.ReceiptUploadResponse;

import java.util.List;

import u5.d0_2;
import u5.z_2;

import w6.l_2;
import w6.o_2;
import w6.q_2;

public interface CngReceiptApi {

    /**
     * Each argument is sent under its quoted part name; the userId parameter goes out as "UserId".
     */
    @l_2
    @o_2("/UploadCNG_receipt_Img/api/CNGImages/saveCNG_receiptImg")
    u6.b_2<List<ReceiptUploadResponse>> uploadReceiptImage(
            @q_2("PlantId") d0_2 PlantId,
            @q_2("Qty") d0_2 Qty,
            @q_2("deviceId") d0_2 deviceId,
            @q_2("UserId") d0_2 userId,
            @q_2 List<z_2.c_2> file
    );

}
