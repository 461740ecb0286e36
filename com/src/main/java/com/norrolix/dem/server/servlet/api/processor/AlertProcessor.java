package com.norrolix.dem.server.servlet.api.processor;

/**
 * The alert query of the first HTTP API: its conditions ({@link Request}) and result rows
 * ({@link AlertRecord}), read and filled by the alert DAO.
 */
public class AlertProcessor {

    public static class Request {
        public String[] name;
        public String[] resourceName;
        public int[] eventIds;
        public String[] levels;
        /** Time range in milliseconds; -1 for an open end. */
        public long startTime = -1;
        public long endTime = -1;
        /** Length in seconds of the range before endTime (or now) or after startTime. */
        public long lastTime;
        public String[] orderBys;
        public boolean orderAsc;
        public int limit;
        public int offset;
    }

    public static class AlertRecord {
        private String name;
        private String resourceType;
        private String resourceName;
        private String eventName;
        private String occurTime;
        private String level;
        private String description;

        public void setName(String name) {
            this.name = name;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setOccurTime(String occurTime) {
            this.occurTime = occurTime;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
