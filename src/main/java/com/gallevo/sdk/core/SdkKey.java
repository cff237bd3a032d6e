/*
 * Holds five optional strings, the key itself plus credential, region and queue values, and
 * converts them to and from a Thrift stream. The builder collects them and build() makes the
 * immutable struct. The private adapter reads fields 1 to 5 into a builder and writes each
 * non-null one in id order before the stop marker. Type ids are compared against plain numbers
 * here rather than TType constants. Reading and writing use the same numbers, so output written
 * here reads back here.
 */
package com.gallevo.sdk.core;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

/**
 * An SDK key: the key itself, the upload credentials, and the AWS region and SQS queue URL uploads go to.
 */
public final class SdkKey implements Struct {
  public static final Adapter<SdkKey, Builder> ADAPTER = new SdkKeyAdapter();

  public final String key;
  public final String accessKey;
  public final String secretKey;
  public final String regionName;
  public final String queueUrl;

  SdkKey(Builder builder) {
    this.key = builder.key;
    this.accessKey = builder.accessKey;
    this.secretKey = builder.secretKey;
    this.regionName = builder.regionName;
    this.queueUrl = builder.queueUrl;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<SdkKey> {
    private String key;
    private String accessKey;
    private String secretKey;
    private String regionName;
    private String queueUrl;

    public Builder key(String key) {
      this.key = key;
      return this;
    }

    public Builder accessKey(String accessKey) {
      this.accessKey = accessKey;
      return this;
    }

    public Builder secretKey(String secretKey) {
      this.secretKey = secretKey;
      return this;
    }

    public Builder regionName(String regionName) {
      this.regionName = regionName;
      return this;
    }

    public Builder queueUrl(String queueUrl) {
      this.queueUrl = queueUrl;
      return this;
    }

    @Override
    public SdkKey build() {
      return new SdkKey(this);
    }

    /**
     * Clears every member, the secret included, so a reused builder carries nothing over.
     */
    @Override
    public void reset() {
      this.key = null;
      this.accessKey = null;
      this.secretKey = null;
      this.regionName = null;
      this.queueUrl = null;
    }
  }

  private static final class SdkKeyAdapter implements Adapter<SdkKey, Builder> {
    @Override
    public SdkKey read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public SdkKey read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // The loop stops only at a type id of 0; every other field, known or not, is consumed
        // before the next readFieldBegin.
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // Every field is accepted only with type id 11, the same id write passes beside
            // writeString. A field 1 arriving with another id is skipped, and key stays null.
            if (field.typeId == 11) {
              builder.key(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 11) {
              builder.accessKey(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 11) {
              builder.secretKey(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == 11) {
              builder.regionName(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == 11) {
              builder.queueUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Fields with ids above 5 are skipped according to their type and do not break
            // reading.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // The builder is not cleared after build, so reusing it for another read carries over
      // members the next stream lacks, unless reset() is called first.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, SdkKey struct) throws IOException {
      protocol.writeStructBegin("SdkKey");
      // Field ids here must match the reader's cases; for example, accessKey goes out as field 2
      // and is read back by case 2.
      if (struct.key != null) {
        protocol.writeFieldBegin("key", 1, (byte) 11);
        protocol.writeString(struct.key);
        protocol.writeFieldEnd();
      }
      if (struct.accessKey != null) {
        protocol.writeFieldBegin("access_key", 2, (byte) 11);
        protocol.writeString(struct.accessKey);
        protocol.writeFieldEnd();
      }
      if (struct.secretKey != null) {
        protocol.writeFieldBegin("secret_key", 3, (byte) 11);
        protocol.writeString(struct.secretKey);
        protocol.writeFieldEnd();
      }
      if (struct.regionName != null) {
        protocol.writeFieldBegin("region_name", 4, (byte) 11);
        protocol.writeString(struct.regionName);
        protocol.writeFieldEnd();
      }
      if (struct.queueUrl != null) {
        protocol.writeFieldBegin("queue_url", 5, (byte) 11);
        protocol.writeString(struct.queueUrl);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the reader's loop; with all five members null, the output is only the
      // begin, this marker and the end.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
