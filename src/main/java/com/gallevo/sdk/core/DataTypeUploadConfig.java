package com.gallevo.sdk.core;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

/**
 * DataTypeUploadConfig class encapsulates the upload configuration of a single data type.
 */
public final class DataTypeUploadConfig implements Struct {
  public static final Adapter<DataTypeUploadConfig, Builder> ADAPTER = new DataTypeUploadConfigAdapter();

  /**
   * DataType on which the config applies.
   */
  public final DataPointType dataType;

  /**
   * whether this data type should be uploaded only over wifi
   */
  public final Boolean onlyOnWifi;

  /**
   * whether this data type should be uploaded only when the phone is charging.
   */
  public final Boolean onlyWhenCharging;

  /**
   * whether this data type should be uploaded only on debug upload.
   */
  public final Boolean onlyOnDebugUpload;

  DataTypeUploadConfig(Builder builder) {
    this.dataType = builder.dataType;
    this.onlyOnWifi = builder.onlyOnWifi;
    this.onlyWhenCharging = builder.onlyWhenCharging;
    this.onlyOnDebugUpload = builder.onlyOnDebugUpload;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (!(other instanceof DataTypeUploadConfig)) {
      return false;
    }
    DataTypeUploadConfig that = (DataTypeUploadConfig) other;
    // Fields are compared null-safely, so two configs with the same unset fields are equal.
    return (this.dataType == that.dataType || (this.dataType != null && this.dataType.equals(that.dataType)))
         && (this.onlyOnWifi == that.onlyOnWifi || (this.onlyOnWifi != null && this.onlyOnWifi.equals(that.onlyOnWifi)))
         && (this.onlyWhenCharging == that.onlyWhenCharging || (this.onlyWhenCharging != null && this.onlyWhenCharging.equals(that.onlyWhenCharging)))
         && (this.onlyOnDebugUpload == that.onlyOnDebugUpload || (this.onlyOnDebugUpload != null && this.onlyOnDebugUpload.equals(that.onlyOnDebugUpload)));
  }

  @Override
  public int hashCode() {
    // FNV-style mixing: each field is XORed into the hash and then multiplied; a null field adds
    // 0.
    int h = 0x01000193 ^ (this.dataType == null ? 0 : this.dataType.hashCode());
    h *= 0x811c9dc5;
    h ^= this.onlyOnWifi == null ? 0 : this.onlyOnWifi.hashCode();
    h *= 0x811c9dc5;
    h ^= this.onlyWhenCharging == null ? 0 : this.onlyWhenCharging.hashCode();
    h *= 0x811c9dc5;
    h ^= this.onlyOnDebugUpload == null ? 0 : this.onlyOnDebugUpload.hashCode();
    h *= 0x811c9dc5;
    return h;
  }

  @Override
  public String toString() {
    return "DataTypeUploadConfig{" +
      "dataType=" + dataType +
      ", only_on_wifi=" + onlyOnWifi +
      ", only_when_charging=" + onlyWhenCharging +
      ", only_on_debug_upload=" + onlyOnDebugUpload +
      "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  static final class DataTypeUploadConfigAdapter implements Adapter<DataTypeUploadConfig, Builder> {
    private DataTypeUploadConfigAdapter() {
    }

    @Override
    public DataTypeUploadConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public DataTypeUploadConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // The STOP marker ends the struct's fields.
        if (field.typeId == TType.STOP) {
          break;
        }
        // Field ids on the wire are 1 to 3 for the flags and 4 for dataType; write must use the
        // same ids and types.
        switch (field.fieldId) {
          case 1:
            // A field with an unexpected type is skipped so the read stays in step.
            if (field.typeId == TType.BOOL) {
              builder.setOnlyOnWifi(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.BOOL) {
              builder.setOnlyWhenCharging(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.BOOL) {
              builder.setOnlyOnDebugUpload(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            // An enum value this build does not recognise is ignored, which leaves dataType at
            // the builder's value.
            if (field.typeId == TType.I32) {
              DataPointType dataType = DataPointType.findByValue(protocol.readI32());
              if(dataType != null) {
                builder.setDataType(dataType);
              }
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
      // A read with missing fields keeps the builder defaults, false for the flags and null for
      // dataType unless a builder passed in already set it.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, DataTypeUploadConfig struct) throws IOException {
      protocol.writeStructBegin("DataTypeUploadConfig");
      // Null fields are left out of the output, and a reader then falls back to its defaults.
      if (struct.dataType != null) {
        protocol.writeFieldBegin("dataType", 4, TType.I32);
        protocol.writeI32(struct.dataType.value);
        protocol.writeFieldEnd();
      }
      if (struct.onlyOnWifi != null) {
        protocol.writeFieldBegin("only_on_wifi", 1, TType.BOOL);
        protocol.writeBool(struct.onlyOnWifi);
        protocol.writeFieldEnd();
      }
      if (struct.onlyWhenCharging != null) {
        protocol.writeFieldBegin("only_when_charging", 2, TType.BOOL);
        protocol.writeBool(struct.onlyWhenCharging);
        protocol.writeFieldEnd();
      }
      if (struct.onlyOnDebugUpload != null) {
        protocol.writeFieldBegin("only_on_debug_upload", 3, TType.BOOL);
        protocol.writeBool(struct.onlyOnDebugUpload);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<DataTypeUploadConfig> {
    private DataPointType dataType;

    private Boolean onlyOnWifi;

    private Boolean onlyWhenCharging;

    private Boolean onlyOnDebugUpload;

    public Builder() {
      // Flags start as false rather than null, so a built config has them set unless a setter
      // passed null.
      this.onlyOnWifi = Boolean.FALSE;
      this.onlyWhenCharging = Boolean.FALSE;
      this.onlyOnDebugUpload = Boolean.FALSE;
    }

    @Override
    public void reset() {
      this.dataType = null;
      this.onlyOnWifi = Boolean.FALSE;
      this.onlyWhenCharging = Boolean.FALSE;
      this.onlyOnDebugUpload = Boolean.FALSE;
    }

    /**
     * DataType on which the config applies.
     *
     * @param dataType DataType on which the config applies.
     * @return this instance
     */
    public Builder setDataType(DataPointType dataType) {
      this.dataType = dataType;
      return this;
    }

    /**
     * whether this data type should be uploaded only over wifi
     *
     * @param onlyOnWifi whether this data type should be uploaded only over wifi
     * @return this instance
     */
    public Builder setOnlyOnWifi(Boolean onlyOnWifi) {
      this.onlyOnWifi = onlyOnWifi;
      return this;
    }

    /**
     * whether this data type should be uploaded only when the phone is charging.
     *
     * @param onlyWhenCharging whether this data type should be uploaded only when the phone is charging.
     * @return this instance
     */
    public Builder setOnlyWhenCharging(Boolean onlyWhenCharging) {
      this.onlyWhenCharging = onlyWhenCharging;
      return this;
    }

    /**
     * whether this data type should be uploaded only on debug upload.
     *
     * @param onlyOnDebugUpload whether this data type should be uploaded only on debug upload.
     * @return this instance
     */
    public Builder setOnlyOnDebugUpload(Boolean onlyOnDebugUpload) {
      this.onlyOnDebugUpload = onlyOnDebugUpload;
      return this;
    }

    @Override
    public DataTypeUploadConfig build() {
      return new DataTypeUploadConfig(this);
    }
  }
}
