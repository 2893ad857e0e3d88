/*
 * Shows a list of alerts in a RecyclerView and lets the user open one for editing or delete it. A
 * tap starts CreateNotification with the tapped alert as the "data" extra. A long press asks for
 * confirmation and then runs DeleteAlertTask, which calls deleteAlert off the main thread and
 * removes the row when the reply reports SUCCESS. deleteAlert records the index in
 * selectedPosition and onPostExecute reads it afterwards, so the two must run in that order. The
 * alerts list and the progress dialog come from the caller, so the caller sees each removal and
 * each change to the dialog.
 */
package com.bririrex.mgl.Update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.mgl.Model.GetAlert;
import com.bririrex.mgl.R;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;
import org.json.JSONException;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertViewHolder> {

    private LayoutInflater inflater;
    private List<GetAlert> alerts;
    private Context context;
    /**
     * Index of the last alert whose delete call got any reply from the server; it stays -1 until
     * the first one does.
     */
    private int selectedPosition = -1;
    /**
     * Shown before each delete starts and dismissed once the reply has been handled or the call
     * has failed.
     */
    protected ProgressDialog progressDialog;

    /**
     * The context must be an Activity, because a tap casts it to one to start the edit screen.
     */
    AlertAdapter(Context context, List<GetAlert> alerts,ProgressDialog progressDialog) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.alerts = alerts;
        this.progressDialog = progressDialog;

    }

    public class AlertViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView messageView;
        private TextView startDateView;
        private TextView endDateView;

        AlertViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tvTitle);
            messageView = itemView.findViewById(R.id.tvMsg);
            startDateView = itemView.findViewById(R.id.tvsd);
            endDateView = itemView.findViewById(R.id.tved);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started for a result so that the hosting activity's onActivityResult runs
                    // when the edit screen finishes.
                    Intent intent=new Intent(context, CreateNotification.class);
                    // getAdapterPosition is read at tap time, so the extra matches the row as it
                    // stands after earlier removals, not as it was when first bound.
                    intent.putExtra("data",alerts.get(getAdapterPosition()));
                    ((Activity)context).startActivityIfNeeded(intent,2431);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(getAdapterPosition());
                    // Returning true consumes the long press, so the tap listener does not also
                    // open the edit screen.
                    return true;
                }
            });

        }

    }


    /**
     * Blocking network call. The position argument is an index into alerts. Returns null if
     * the call fails.
     */
    public String deleteAlert(int position,String method) {

        String NAMESPACE = location.ApiConfig.namespace;
        String URL = location.ApiConfig.url;
        String SOAP_ACTION = location.ApiConfig.soapActionPrefix + method;

        SoapObject request = new SoapObject(NAMESPACE, method);

        PropertyInfo idPI =new PropertyInfo();
        idPI.setName("id");
        // The server is sent only the alert's id, taken from the list entry at this position.
        idPI.setValue(alerts.get(position).getId());
        idPI.setType(Integer.class);
        request.addProperty(idPI);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode the request in the form a .NET web service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        String responseString = null;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The reply is expected as one primitive string holding a JSON array; any other reply
            // type throws here, goes to the catch and leaves the result null.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            responseString = response.toString();
            Log.v("responseGetDelete", responseString);
            // Reached whenever the call returns, so this is set even when the reply reports a
            // failure; onPostExecute checks STATUS before using it.
            selectedPosition=position;
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }

        return responseString;
    }
    @Override
    public void onBindViewHolder(AlertViewHolder holder, int position) {
        GetAlert alert = alerts.get(position);
        holder.titleView.setText(alert.getTitle());
        holder.messageView.setText(alert.getMsg());
        // The localised label and the date are joined directly, so any space between them has to
        // be part of the string resource.
        holder.startDateView.setText(context.getString(R.string.startdate) +alert.getStartDate());
        holder.endDateView.setText(context.getString(R.string.enddate) +alert.getEndDate());
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.row_item, parent, false);
        // layout for single row

        return new AlertViewHolder(view);
    }

    /**
     * The position is fixed when the dialog opens, and the task later passes it to deleteAlert as
     * the index of the alert to delete.
     */
    void confirmDelete(final int position){
        new AlertDialog.Builder(context).setTitle(R.string.delete).setMessage(R.string.delete_warn)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed later in onPostExecute, or in deleteAlert's catch if the call
                        // fails.
                        progressDialog.show();
                        new DeleteAlertTask().execute(position);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    @Override
    public int getItemCount() {
        return alerts.size();
    }

    private class DeleteAlertTask extends AsyncTask<Integer, Void, String > {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            // "Delete_alert" is the SOAP method name and also the suffix of the SOAP action.
            return deleteAlert(params[0],"Delete_alert");
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // A null result means the call failed and an empty one means no reply text; both
                // skip straight to dismissing the dialog.
                if (result != null && result.length() != 0) {
                    Log.d("DeleteAlert", "onPostExecute: " + result);

                    JSONArray jsonarray = new JSONArray(result);
                    if (jsonarray.length() != 0) {
                        // Only the first object's STATUS is read, ignoring case, so for example
                        // [{"STATUS":"success"}] counts as success; a missing STATUS key throws
                        // JSONException and is handled by the catch.
                        if(jsonarray.getJSONObject(0).getString("STATUS").equalsIgnoreCase("SUCCESS")){
                            if(selectedPosition!=-1) {
                                Log.d("DeleteAlert", "dddddddddd: " + selectedPosition);
                                // Removes from the list shared with the activity, so the
                                // activity's list loses the alert too.
                                alerts.remove(selectedPosition);
                                Toast.makeText(context, "Alert Deleted", Toast.LENGTH_SHORT).show();
                                // Rebinds every row, since every entry after the removed one has
                                // moved up by one.
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
                progressDialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
