// Stand-in for the Tencent COS SDK (object storage, not available here): slice sizes; uploads copy in
// slices of sliceSizeForUpload.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    final long divisionForCopy;
    final long sliceSizeForCopy;
    /**
     * This stub never reads this value, so every upload takes the same copy path, unlike the real
     * SDK, which uploads files larger than this in parts.
     */
    final long divisionForUpload;
    final long sliceSizeForUpload;

    private TransferConfig(Builder b) {
        divisionForCopy = b.divisionForCopy;
        sliceSizeForCopy = b.sliceSizeForCopy;
        divisionForUpload = b.divisionForUpload;
        sliceSizeForUpload = b.sliceSizeForUpload;
    }

    public static class Builder {
        private long divisionForCopy = 5 * 1024 * 1024;
        private long sliceSizeForCopy = 5 * 1024 * 1024;
        private long divisionForUpload = 2 * 1024 * 1024;
        private long sliceSizeForUpload = 1024 * 1024;

        /** Misspelt as in the real SDK. */
        public Builder setDividsionForCopy(long size) {
            divisionForCopy = size;
            return this;
        }

        public Builder setSliceSizeForCopy(long size) {
            sliceSizeForCopy = size;
            return this;
        }

        public Builder setDivisionForUpload(long size) {
            divisionForUpload = size;
            return this;
        }

        public Builder setSliceSizeForUpload(long size) {
            sliceSizeForUpload = size;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
