/*
 * Declares the Retrofit call that posts plant, quantity, device and user fields plus image file
 * parts as one multipart request, with the reply converted into a list of ReceiptResponse.
 */
package app.network;

import dto.ReceiptResponse;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface CngReceiptApi {

    @Multipart
    @POST("/UploadCNG_receipt_Img/api/CNGImages/saveCNG_receiptImg")
    retrofit2.Call<List<ReceiptResponse>> uploadReceiptImage(
            @Part("PlantId") RequestBody PlantId,
            @Part("Qty") RequestBody Qty,
            @Part("deviceId") RequestBody deviceId,
            @Part("UserId") RequestBody userId,
            @Part List<MultipartBody.Part> file
    );

}
