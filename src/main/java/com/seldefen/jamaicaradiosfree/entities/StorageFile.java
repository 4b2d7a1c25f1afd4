/*
 * Immutable name and content pair passed to FileStorage: the name picks the file inside the app
 * folder, and the content is the text written there. Reads build it with only a name, which leaves
 * content null.
 */
package com.seldefen.jamaicaradiosfree.entities;

public class StorageFile {

    private final String name;
    private final String content;

    private StorageFile(Builder builder) {
        this.name = builder.name;
        this.content = builder.content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public static final class Builder {
        private String name;
        private String content;

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public StorageFile build() {
            return new StorageFile(this);
        }
    }
}
