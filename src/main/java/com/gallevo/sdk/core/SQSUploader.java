/*
 * Sends timestamped data points to an Amazon SQS queue, one message per batch. The static
 * factories build the AWS client from credentials, a region and a queue URL, taken either from the
 * SDK key kept in shared preferences or from arguments, and they return null rather than throw
 * when anything is missing. uploadDataPoints slices the list into batches and serializes each with
 * DataPointSerializer. It wraps each batch in an SdkPayload carrying the session, user and driver
 * ids, writes that with Thrift's binary protocol, Base64-encodes it and sends it. One instance
 * keeps a running byte count across calls, and the returned timestamp shows how far into the list
 * the upload got.
 */
package com.gallevo.sdk.core;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.InvalidMessageContentsException;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.BufferTransport;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.TimestampedDataPoint;
import com.gallevo.sdk.utilities.ComponentUtils;
import com.gallevo.sdk.utilities.DataPointTypes;
import com.gallevo.sdk.utilities.Logger;

import java.io.IOException;
import java.util.List;

import kotlinx.coroutines.Job;

import okio.ByteString;

public class SQSUploader {

    private static final String TAG = "SQSUploader";

    private String queueUrl;
    private AmazonSQSClient sqsClient;
    /**
     * Running total of Base64 characters sent by this instance over all uploadDataPoints calls; it
     * counts encoded text, about 4/3 of the payload bytes, and is never reset.
     */
    private long bytesUploaded = 0;
    private DataPointSerializer serializer;
    private String userId, driverId, sessionId;

    private SQSUploader(String userId, String sessionId, String driverId,
                         AWSCredentials credentials, String queueUrl, Region region) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.driverId = driverId;
        // Connection and socket timeouts of 10000 ms each bound how long one sendMessage call can
        // block the calling thread.
        ClientConfiguration clientConfig = new ClientConfiguration()
                .withConnectionTimeout(10000)
                .withSocketTimeout(10000);
        this.sqsClient = new AmazonSQSClient(credentials, clientConfig);
        this.sqsClient.setRegion(region);
        this.queueUrl = queueUrl;
        this.serializer = new DataPointSerializer();
    }

    /** Creates an SQS uploader from a context, using the SDK key stored in
     * GallevoSharedPreferences.
     *
     * @param context the context to use
     * @return an SQSUploader object if successfully created, and null otherwise.
     */
    public static SQSUploader createFromContext(Context context) {
        // Both early exits return null, so callers must check the result before uploading.
        if (ComponentUtils.isUploadDisabled(context)) {
            Logger.log(
                    TAG, "createInstance",
                    "Upload disabled in manifest"
            );
            return null;
        }

        GallevoSharedPreferences store = GallevoSharedPreferences.getInstance(context);

        SdkKey parsedSdkKey = SdkUtils.parseSdkKey(store.getSdkConfig().sdkKey);
        if (parsedSdkKey == null) {
            Logger.log(
                    TAG, "createInstance",
                    "SDK key is null, cannot create uploader"
            );
            return null;
        }

        BasicAWSCredentials credentials = new BasicAWSCredentials(
                parsedSdkKey.accessKey,
                parsedSdkKey.secretKey
        );
        // Argument order is userId, sessionId, driverId: the stored SDK key goes in as userId.
        return createUploader(
                store.getSdkKey(),
                store.getSessionId(),
                store.getGallevoConfiguration().getDriverId(),
                parsedSdkKey,
                credentials
        );
    }

    /** Creates an instance of the SQS uploader
     *
     * @param userId The user identifier sent with each payload
     * @param sessionId The session identifier sent with each payload
     * @param driverId The driver identifier sent with each payload
     * @param parsedSdkKey A class containing the region and queue url
     * @param credentials The AWS credentials used to create the uploader
     * @return The SQSUploader instance, if successfully created, and null otherwise.
     */
    public static SQSUploader createUploader(String userId, String sessionId, String driverId,
                                             SdkKey parsedSdkKey, AWSCredentials credentials) {
        // Region.getRegion gives null for a name the AWS SDK does not know; that case is rejected
        // together with a missing queue URL.
        Region region = Region.getRegion(parsedSdkKey.regionName);
        if (region == null || parsedSdkKey.queueUrl == null) {
            Logger.log(
                TAG, "createInstance",
                "Failed to create uploader with AWS Region: %s, and SQS Url: %s",
                    parsedSdkKey.regionName,
                    parsedSdkKey.queueUrl
            );
            return null;
        }

        // Any exception thrown while building the client is logged with its stack trace and turned
        // into a null result.
        try {
            Logger.log(
                    TAG, "createInstance",
                    "Uploading to region: %s and queue: %s",
                    region.getName(),
                    parsedSdkKey.queueUrl
            );
            return new SQSUploader(
                    userId, sessionId, driverId, credentials,
                    parsedSdkKey.queueUrl,
                    region
            );
        } catch (Exception e) {
            Logger.logError(
                    TAG, "createInstance",
                    "Exception in creating SQS uploader",
                    e.getMessage()
            );
            Logger.log(
                    TAG, "createInstance",
                    Log.getStackTraceString(e)
            );
            return null;
        }
    }

    long getBytesUploaded() {
        return this.bytesUploaded;
    }

    /** Uploads the given list of datapoints to Amazon SQS in batches, stopping at the first
     * batch that fails.
     *
     * @param points the points to upload
     * @param job The coroutine job corresponding to the upload.
     * @return Timestamp of the last uploaded DataPoint, or -1 if none was uploaded
     */
    public <T extends TimestampedDataPoint> long uploadDataPoints(List<T> points,
                                                                  Job job) {
        // The empty check also guards points.get(0) below, which sizes every batch from the first
        // point alone.
        if (points.size() == 0) {
            return -1;
        }
        if (queueUrl == null) {
            return -1;
        }

        long lastUploaded = -1;
        // Snapshot taken so the summary log reports only the bytes sent by this call, not the
        // instance's lifetime total.
        long uploadStartBytes = this.bytesUploaded;
        // Number of points per message, sized against a 196608 byte budget
        int batchSize = 196608 / (points.get(0).uploadSizeBytes() * 5 / 4);
        int totalUploaded = 0;
        // With 3500 points and a batch size of 1572, the slices are 0–1572, 1572–3144 and
        // 3144–3500, and the loop ends at i = 3 because 4716 >= 3500.
        for (int i = 0; i * batchSize < points.size(); ++i) {
            // Cancellation is checked only between batches, so a message already being sent
            // completes, and the timestamp reached so far is returned.
            if (job.isCancelled()) {
                return lastUploaded;
            }
            boolean success = false;
            List<T> subpoints = points.subList(i * batchSize, Math.min((i+1) * batchSize, points.size()));
            try {
                byte[] concatenatedPoints = this.serializer.serialize(subpoints);
                // The first point's runtime class decides the payload type and weight for the
                // whole batch; the weight checks compare exact classes, so a subclass of GPS, or
                // any other class, gets no weight set.
                Class<? extends TimestampedDataPoint> pointClass = subpoints.get(0).getClass();
                DataPointType dpType = DataPointTypes.getType(pointClass);
                if (dpType == null) {
                    // Unknown type: the exception is only created and the upload stops
                    new IllegalArgumentException(
                            String.format("Unknown DataPoint class %s", subpoints.get(0).getClass().getName()));
                    break;
                }

                SdkPayload.Builder builder = new SdkPayload.Builder();
                builder.versionCode((short) 3)
                        .dataPointType(dpType)
                        .sessionId(this.sessionId)
                        .data(ByteString.of(concatenatedPoints))
                        .platform(Platform.android)
                        .payloadVersion((short) 3)
                        .userId(this.userId)
                        .driverId(this.driverId);
                if (pointClass == HighFreqGps.class) {
                    builder.weight(2.0);
                } else if (pointClass == GPS.class) {
                    builder.weight(1.0);
                } else if (pointClass == Motion.class) {
                    builder.weight(5.0);
                }

                // The transport is closed after each batch; the bytes that payload.write put into
                // it are read back and Base64-encoded without line breaks, so the SQS message body
                // is plain text.
                try (BufferTransport buffer = new BufferTransport()){
                    BinaryProtocol protocol = new BinaryProtocol(buffer);
                    SdkPayload payload = builder.build();
                    payload.write(protocol);
                    byte[] dataBytes = buffer.b
                            .readByteArray();
                    String encodedData = Base64.encodeToString(dataBytes, Base64.NO_WRAP);
                        final SendMessageRequest request;
                        request = new SendMessageRequest(this.queueUrl, encodedData);
                        this.sqsClient.sendMessage(request);
                        // A 300-byte payload encodes to 400 characters, and 400 is what gets added
                        // here.
                        this.bytesUploaded += encodedData.length();
                        success = true;
                } catch (IOException e) {
                    success = false;
                    Logger.log(
                            TAG, "uploadDataPointsBatch",
                            "Couldn't write Data to protocol: " + e.getMessage()
                    );
                }
            } catch (InvalidMessageContentsException e) {
                // InvalidMessageContentsException is caught before AmazonServiceException, and
                // that before AmazonClientException, because each is a subclass of the next; other
                // runtime exceptions, such as ones from the serializer, reach the caller.
                Logger.log(
                        TAG, "uploadDataPointsBatch",
                        "Invalid JSON encoding",
                        e
                );
                success = false;
            } catch (AmazonServiceException e) {
                Logger.log(
                        TAG, "uploadDataPointsBatch",
                        "Amazon service could not receive data " + subpoints.get(0).getClass().getName() +
                                ". Num datapoints: " + subpoints.size(),
                        e
                );
                success = false;
            } catch (AmazonClientException e) {
                Logger.log(
                        TAG, "uploadDataPointsBatch",
                        "Amazon client could not send data",
                        e
                );
                success = false;
            }

            // Stopping at the first failure keeps the sent points a contiguous prefix of the list,
            // so lastUploaded means every point up to it was sent.
            if (!success) {
                break;
            }

            // Successfully uploaded datapoints with timestamps till last element in list
            lastUploaded = subpoints.get(subpoints.size() - 1).timestamp;
            totalUploaded += subpoints.size();
        }

        // The summary is logged only when at least one batch went out.
        if (totalUploaded != 0) {
            Logger.log(
                    TAG, "uploadDataPoints",
                    "Uploaded %s. %d/%d points, %d bytes, till %d.",
                    points.get(0).getClass().getName(),
                    totalUploaded,
                    points.size(),
                    this.bytesUploaded - uploadStartBytes,
                    lastUploaded
            );
        }

        return lastUploaded;
    }

    public int getSerializedSize(List<? extends TimestampedDataPoint> dataPoints) {
        // Measures the raw serializer output for the whole list, before the payload wrapping and
        // Base64 that uploadDataPoints adds, so it is smaller than the amount bytesUploaded grows
        // by.
        return this.serializer.serialize(dataPoints).length;
    }
}
