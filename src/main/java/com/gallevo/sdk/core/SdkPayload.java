/*
 * Describes one uploaded message and converts it to and from a Thrift stream. The message is a
 * block of already serialized bytes plus the data point type, session, platform, user, driver, two
 * version numbers and a weight. The builder gathers the members and build() freezes them. The
 * private adapter reads fields 1 to 9 into a builder and writes each non-null member in ascending
 * id order before the stop marker. The data bytes are opaque here; this struct neither parses nor
 * checks them.
 */
package com.gallevo.sdk.core;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

import okio.ByteString;

/**
 * One uploaded message: serialized data points of one type with who and what sent them.
 */
public final class SdkPayload implements Struct {
  public static final Adapter<SdkPayload, Builder> ADAPTER = new SdkPayloadAdapter();

  /**
   * versionCode and payloadVersion travel as 16-bit integers, so only values from -32768 to 32767
   * fit, which the Short type already enforces at the builder.
   */
  public final Short versionCode;
  public final DataPointType dataPointType;
  public final String sessionId;
  /**
   * Raw bytes kept as an okio ByteString, which is immutable, so a built payload's data cannot
   * change underneath it.
   */
  public final ByteString data;
  public final Platform platform;
  public final Short payloadVersion;
  public final String userId;
  public final String driverId;
  /**
   * Boxed; null means the payload has no weight field, not a weight of 0.0.
   */
  public final Double weight;

  SdkPayload(Builder builder) {
    this.versionCode = builder.versionCode;
    this.dataPointType = builder.dataPointType;
    this.sessionId = builder.sessionId;
    this.data = builder.data;
    this.platform = builder.platform;
    this.payloadVersion = builder.payloadVersion;
    this.userId = builder.userId;
    this.driverId = builder.driverId;
    this.weight = builder.weight;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<SdkPayload> {
    private Short versionCode;
    private DataPointType dataPointType;
    private String sessionId;
    private ByteString data;
    private Platform platform;
    private Short payloadVersion;
    private String userId;
    private String driverId;
    private Double weight;

    public Builder versionCode(Short versionCode) {
      this.versionCode = versionCode;
      return this;
    }

    public Builder dataPointType(DataPointType dataPointType) {
      this.dataPointType = dataPointType;
      return this;
    }

    public Builder sessionId(String sessionId) {
      this.sessionId = sessionId;
      return this;
    }

    public Builder data(ByteString data) {
      this.data = data;
      return this;
    }

    public Builder platform(Platform platform) {
      this.platform = platform;
      return this;
    }

    public Builder payloadVersion(Short payloadVersion) {
      this.payloadVersion = payloadVersion;
      return this;
    }

    public Builder userId(String userId) {
      this.userId = userId;
      return this;
    }

    public Builder driverId(String driverId) {
      this.driverId = driverId;
      return this;
    }

    public Builder weight(Double weight) {
      this.weight = weight;
      return this;
    }

    @Override
    public SdkPayload build() {
      return new SdkPayload(this);
    }

    /**
     * Clears all nine members. read does not call this, so a reused builder keeps earlier values
     * for fields absent from the next stream.
     */
    @Override
    public void reset() {
      this.versionCode = null;
      this.dataPointType = null;
      this.sessionId = null;
      this.data = null;
      this.platform = null;
      this.payloadVersion = null;
      this.userId = null;
      this.driverId = null;
      this.weight = null;
    }
  }

  private static final class SdkPayloadAdapter implements Adapter<SdkPayload, Builder> {
    @Override
    public SdkPayload read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public SdkPayload read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // The loop runs until a STOP type id; a repeated field id overwrites the earlier value in
        // the builder.
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Each case accepts its field only with the type write uses for that id. Any mismatch,
        // like any unknown id, is skipped according to its type and leaves the member unset.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I16) {
              builder.versionCode(protocol.readI16());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I32) {
              builder.dataPointType(DataPointType.findByValue(protocol.readI32()));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              builder.sessionId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              // Field 4 shares the STRING type id with the text fields but is read with
              // readBinary, so the bytes are kept as they are instead of being turned into a
              // String. The choice rests on the field id alone.
              builder.data(protocol.readBinary());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.I32) {
              // Platform.findByValue returns android only for 1; any other number, such as 2,
              // leaves platform null, so writing the payload again drops field 5.
              builder.platform(Platform.findByValue(protocol.readI32()));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.I16) {
              builder.payloadVersion(protocol.readI16());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.STRING) {
              builder.userId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.STRING) {
              builder.driverId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 9:
            if (field.typeId == TType.DOUBLE) {
              // weight is the only floating-point member; field 9 must arrive as a double, so a
              // weight sent with an integer type is skipped.
              builder.weight(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // A stream with only fields 3 and 4 gives a payload with sessionId and data set and the
      // other seven members null.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, SdkPayload struct) throws IOException {
      protocol.writeStructBegin("SdkPayload");
      if (struct.versionCode != null) {
        protocol.writeFieldBegin("version_code", 1, TType.I16);
        protocol.writeI16(struct.versionCode);
        protocol.writeFieldEnd();
      }
      if (struct.dataPointType != null) {
        protocol.writeFieldBegin("data_point_type", 2, TType.I32);
        // Enums travel as their numeric value, never their name; dataPointType and platform both
        // go out as i32.
        protocol.writeI32(struct.dataPointType.value);
        protocol.writeFieldEnd();
      }
      if (struct.sessionId != null) {
        protocol.writeFieldBegin("session_id", 3, TType.STRING);
        protocol.writeString(struct.sessionId);
        protocol.writeFieldEnd();
      }
      if (struct.data != null) {
        // Written with the STRING type id but through writeBinary, matching the reader's case 4,
        // so the bytes round-trip unchanged.
        protocol.writeFieldBegin("data", 4, TType.STRING);
        protocol.writeBinary(struct.data);
        protocol.writeFieldEnd();
      }
      if (struct.platform != null) {
        protocol.writeFieldBegin("platform", 5, TType.I32);
        protocol.writeI32(struct.platform.value);
        protocol.writeFieldEnd();
      }
      if (struct.payloadVersion != null) {
        protocol.writeFieldBegin("payload_version", 6, TType.I16);
        protocol.writeI16(struct.payloadVersion);
        protocol.writeFieldEnd();
      }
      if (struct.userId != null) {
        protocol.writeFieldBegin("user_id", 7, TType.STRING);
        protocol.writeString(struct.userId);
        protocol.writeFieldEnd();
      }
      if (struct.driverId != null) {
        protocol.writeFieldBegin("driver_id", 8, TType.STRING);
        protocol.writeString(struct.driverId);
        protocol.writeFieldEnd();
      }
      if (struct.weight != null) {
        protocol.writeFieldBegin("weight", 9, TType.DOUBLE);
        protocol.writeDouble(struct.weight);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the reader's field loop; an all-null payload writes just the begin,
      // this marker and the end.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
