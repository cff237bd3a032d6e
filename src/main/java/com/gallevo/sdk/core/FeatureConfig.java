/*
 * Holds the key's feature settings as a Thrift struct with three optional fields, each null when
 * absent. Values are gathered in the Builder and fixed by build. The ADAPTER reads and writes the
 * struct as numbered fields 1 to 3: it leaves null fields out on write, and on read it skips
 * unknown ids or mismatched types, so extra data does not stop decoding.
 */
package com.gallevo.sdk.core;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Features turned on for this key.
 */
public final class FeatureConfig implements Struct {
  /**
   * Stateless codec shared by every instance; write delegates to it.
   */
  public static final Adapter<FeatureConfig, Builder> ADAPTER = new FeatureConfigAdapter();

  public final List<DetectionMode> detectionModes;
  public final ToggleConfig toggleConfig;
  public final Boolean autoUploadEnabled;

  /**
   * Copies the builder's references, so the list is the same object the builder held.
   */
  FeatureConfig(Builder builder) {
    this.detectionModes = builder.detectionModes;
    this.toggleConfig = builder.toggleConfig;
    this.autoUploadEnabled = builder.autoUploadEnabled;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<FeatureConfig> {
    private List<DetectionMode> detectionModes;
    private ToggleConfig toggleConfig;
    private Boolean autoUploadEnabled;

    public Builder detectionModes(List<DetectionMode> detectionModes) {
      this.detectionModes = detectionModes;
      return this;
    }

    public Builder toggleConfig(ToggleConfig toggleConfig) {
      this.toggleConfig = toggleConfig;
      return this;
    }

    public Builder autoUploadEnabled(Boolean autoUploadEnabled) {
      this.autoUploadEnabled = autoUploadEnabled;
      return this;
    }

    @Override
    public FeatureConfig build() {
      return new FeatureConfig(this);
    }

    @Override
    public void reset() {
      this.detectionModes = null;
      this.toggleConfig = null;
      this.autoUploadEnabled = null;
    }
  }

  private static final class FeatureConfigAdapter implements Adapter<FeatureConfig, Builder> {
    @Override
    public FeatureConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public FeatureConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // A STOP field carries no id or value, so the loop ends before readFieldEnd.
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.LIST) {
              ListMetadata list = protocol.readListBegin();
              // Each i32 maps through findByValue, so a number with no matching mode is stored as
              // a null entry.
              List<DetectionMode> values = new ArrayList<>(list.size);
              for (int i = 0; i < list.size; i++) {
                values.add(DetectionMode.findByValue(protocol.readI32()));
              }
              protocol.readListEnd();
              builder.detectionModes(values);
            } else {
              // A field whose type doesn't match is skipped whole, leaving that builder value
              // unchanged.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              // The nested struct is decoded by ToggleConfig's own adapter.
              builder.toggleConfig(ToggleConfig.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.BOOL) {
              builder.autoUploadEnabled(protocol.readBool());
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
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, FeatureConfig struct) throws IOException {
      protocol.writeStructBegin("FeatureConfig");
      // Each field is written only when set; the ids and types here must match those the reader
      // checks.
      if (struct.detectionModes != null) {
        protocol.writeFieldBegin("detection_modes", 1, TType.LIST);
        // Modes go out as their numbers, e.g. Default as 1.
        protocol.writeListBegin(TType.I32, struct.detectionModes.size());
        for (DetectionMode value : struct.detectionModes) {
          protocol.writeI32(value.value);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.toggleConfig != null) {
        protocol.writeFieldBegin("toggle_config", 2, TType.STRUCT);
        ToggleConfig.ADAPTER.write(protocol, struct.toggleConfig);
        protocol.writeFieldEnd();
      }
      if (struct.autoUploadEnabled != null) {
        protocol.writeFieldBegin("auto_upload_enabled", 3, TType.BOOL);
        protocol.writeBool(struct.autoUploadEnabled);
        protocol.writeFieldEnd();
      }
      // The STOP marker ends the struct, so readers know no fields follow.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
