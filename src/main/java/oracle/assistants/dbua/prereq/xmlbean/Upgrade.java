package oracle.assistants.dbua.prereq.xmlbean;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the root of the bean tree. It holds zero or more RDBMSUP entries and exposes them only
 * as a mutable list.
 */
public class Upgrade {

	/**
	 * Code in subclasses or in the same package that reads this field directly can see null,
	 * because only getRDBMSUP() creates the list lazily. Go through the getter when "no entries"
	 * must behave like an empty list.
	 */
	protected List<RDBMSUP> rdbmsup;

	/**
	 * Gets the value of the rdbmsup property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRDBMSUP().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link RDBMSUP }
	 *
	 * @return The value of the rdbmsup property.
	 */
	public List<RDBMSUP> getRDBMSUP() {
		// The null check means this getter never returns null. If no list exists yet, or
		// setRDBMSUP(null) was called, it installs a fresh empty ArrayList and returns it. Callers
		// can iterate or add without a guard. The side effect is that reading through the getter
		// replaces a null field, so a later direct read of rdbmsup sees an empty list, not null.
		if (rdbmsup == null)
			rdbmsup = new ArrayList<>();
		return rdbmsup;
	}

	/**
	 * Sets the value of the rdbmsup property
	 *
	 * @param rdbmsup
	 */
	public void setRDBMSUP(List<RDBMSUP> rdbmsup) {
		// This stores the caller's list itself, not a copy. Changes the caller makes to that list
		// afterwards show up here, and getRDBMSUP() returns that same object. Null is accepted,
		// and the next getRDBMSUP() call puts an empty list in its place.
		this.rdbmsup = rdbmsup;
	}

	/**
	 * This is one entry of the root list. It groups the database description, its components,
	 * resource figures, init-parameter changes and pre-upgrade checks. Every nested member starts
	 * as null and no getter in this class creates one. Callers must null-check getDatabase(),
	 * getComponents(), getSystemResource(), getInitParams() and getPreUpgradeChecks() before going
	 * deeper.
	 */
	public static class RDBMSUP {

		protected Database database;
		/**
		 * Per the schema, components holds a sequence of component elements with no minOccurs
		 * given, which means at least one. Even so, getComponent() returns an empty list without
		 * complaint, so a count of zero is not rejected anywhere in this class.
		 */
		protected Components components;
		protected RDBMSUP.SystemResource systemResource;
		protected RDBMSUP.InitParams initParams;
		protected RDBMSUP.PreUpgradeChecks preUpgradeChecks;
		/**
		 * version and supportedOracleVersions are plain strings. This class neither parses nor
		 * compares them, so any ordering or matching rule is up to the caller.
		 */
		protected String version;
		protected String supportedOracleVersions;

		/**
		 * Gets the value of the database property.
		 *
		 * @return possible object is {@link Database }
		 */
		public Database getDatabase() {
			return database;
		}

		/**
		 * Sets the value of the database property.
		 *
		 * @param value allowed object is {@link Database }
		 */
		public void setDatabase(Database value) {
			this.database = value;
		}

		/**
		 * Gets the value of the components property.
		 *
		 * @return possible object is {@link Components }
		 */
		public Components getComponents() {
			return components;
		}

		/**
		 * Sets the value of the components property.
		 *
		 * @param value allowed object is {@link Components }
		 */
		public void setComponents(Components value) {
			this.components = value;
		}

		/**
		 * Gets the value of the systemResource property.
		 *
		 * @return possible object is {@link RDBMSUP.SystemResource }
		 */
		public RDBMSUP.SystemResource getSystemResource() {
			return systemResource;
		}

		/**
		 * Sets the value of the systemResource property.
		 *
		 * @param value allowed object is {@link RDBMSUP.SystemResource }
		 */
		public void setSystemResource(RDBMSUP.SystemResource value) {
			this.systemResource = value;
		}

		/**
		 * Gets the value of the initParams property.
		 *
		 * @return possible object is {@link RDBMSUP.InitParams }
		 */
		public RDBMSUP.InitParams getInitParams() {
			return initParams;
		}

		/**
		 * Sets the value of the initParams property.
		 *
		 * @param value allowed object is {@link RDBMSUP.InitParams }
		 */
		public void setInitParams(RDBMSUP.InitParams value) {
			this.initParams = value;
		}

		/**
		 * Gets the value of the preUpgradeChecks property.
		 *
		 * @return possible object is {@link RDBMSUP.PreUpgradeChecks }
		 */
		public RDBMSUP.PreUpgradeChecks getPreUpgradeChecks() {
			return preUpgradeChecks;
		}

		/**
		 * Sets the value of the preUpgradeChecks property.
		 *
		 * @param value allowed object is {@link RDBMSUP.PreUpgradeChecks }
		 */
		public void setPreUpgradeChecks(RDBMSUP.PreUpgradeChecks value) {
			this.preUpgradeChecks = value;
		}

		/**
		 * Gets the value of the version property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getVersion() {
			return version;
		}

		/**
		 * Sets the value of the version property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setVersion(String value) {
			this.version = value;
		}

		/**
		 * Gets the value of the supportedOracleVersions property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getSupportedOracleVersions() {
			return supportedOracleVersions;
		}

		/**
		 * Sets the value of the supportedOracleVersions property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setSupportedOracleVersions(String value) {
			this.supportedOracleVersions = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}component" maxOccurs="unbounded"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		public static class Components {

			/**
			 * Read directly, this field can still be null; getComponent() is the null-safe way to
			 * reach it.
			 */
			protected List<Component> component;

			/**
			 * Gets the value of the component property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you
			 * make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the component property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getComponent().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link Component }
			 *
			 * @return The value of the component property.
			 */
			public List<Component> getComponent() {
				// An absent component list becomes an empty, mutable list on first access. This
				// class has no setter, so the returned list is the only way to fill components. It
				// stays the same instance across calls, so an item added through one call's result
				// is seen by every later call.
				if (component == null)
					component = new ArrayList<>();
				return component;
			}

			/**
			 * <p>
			 * Java class for defIComponentType complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute ref="{}id use="required""/>
			 *       &lt;attribute ref="{}type use="required""/>
			 *       &lt;attribute ref="{}cid"/>
			 *       &lt;attribute ref="{}script"/>
			 *       &lt;attribute ref="{}version"/>
			 *       &lt;attribute ref="{}status use="required""/>
			 *       &lt;attribute ref="{}install"/>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			public static class Component {

				protected String id;
				/**
				 * type uses CompType, while id, cid, script, version, status and install are
				 * Strings. The schema marks id, type and status as required, but none of them is
				 * checked here.
				 */
				protected CompType type;
				protected String cid;
				protected String script;
				protected String version;
				protected String status;
				protected String install;

				/**
				 * Gets the value of the id property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getId() {
					return id;
				}

				/**
				 * Sets the value of the id property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setId(String value) {
					this.id = value;
				}

				/**
				 * Gets the value of the type property.
				 *
				 * @return possible object is {@link CompType }
				 */
				public CompType getType() {
					return type;
				}

				/**
				 * Sets the value of the type property.
				 *
				 * @param value allowed object is {@link CompType }
				 */
				public void setType(CompType value) {
					this.type = value;
				}

				/**
				 * Gets the value of the cid property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getCid() {
					return cid;
				}

				/**
				 * Sets the value of the cid property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setCid(String value) {
					this.cid = value;
				}

				/**
				 * Gets the value of the script property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getScript() {
					return script;
				}

				/**
				 * Sets the value of the script property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setScript(String value) {
					this.script = value;
				}

				/**
				 * Gets the value of the version property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getVersion() {
					return version;
				}

				/**
				 * Sets the value of the version property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setVersion(String value) {
					this.version = value;
				}

				/**
				 * Gets the value of the status property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getStatus() {
					return status;
				}

				/**
				 * Sets the value of the status property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setStatus(String value) {
					this.status = value;
				}

				/**
				 * Gets the value of the install property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getInstall() {
					return install;
				}

				/**
				 * Sets the value of the install property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setInstall(String value) {
					this.install = value;
				}

			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute ref="{}name use="required""/>
		 *       &lt;attribute ref="{}containerName"/>
		 *       &lt;attribute ref="{}containerId"/>
		 *       &lt;attribute ref="{}version use="required""/>
		 *       &lt;attribute ref="{}compatibility use="required""/>
		 *       &lt;attribute ref="{}blocksize use="required""/>
		 *       &lt;attribute ref="{}platform use="required""/>
		 *       &lt;attribute ref="{}timezone use="required""/>
		 *       &lt;attribute ref="{}logMode use="required""/>
		 *       &lt;attribute ref="{}readonly use="required""/>
		 *       &lt;attribute ref="{}edition"/>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		public static class Database {

			/**
			 * The schema fragment marks name, version, compatibility, blocksize, platform,
			 * timezone, logMode and readonly as required. Every String field here can still be
			 * null, because the setters accept any value. Code that depends on a field being
			 * present must test for null itself.
			 */
			protected String name;
			protected String containerName;
			protected String containerId;
			protected String version;
			protected String compatibility;
			/**
			 * blocksize is held as a String, not a number. Any arithmetic on it means the caller
			 * must parse it and handle text that is not numeric.
			 */
			protected String blocksize;
			protected String platform;
			/**
			 * timezone is a primitive int, so an unset value reads as 0 and cannot be told apart
			 * from an explicit 0. The schema marks it required, but this class does not enforce
			 * that.
			 */
			protected int timezone;
			protected String logMode;
			/**
			 * readonly reads false when never set, which looks the same as an explicit false.
			 */
			protected boolean readonly;
			protected String edition;

			/**
			 * Gets the value of the name property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getName() {
				return name;
			}

			/**
			 * Sets the value of the name property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setName(String value) {
				this.name = value;
			}

			/**
			 * Gets the value of the containerName property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getContainerName() {
				return containerName;
			}

			/**
			 * Sets the value of the containerName property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setContainerName(String value) {
				this.containerName = value;
			}

			/**
			 * Gets the value of the containerId property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getContainerId() {
				return containerId;
			}

			/**
			 * Sets the value of the containerId property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setContainerId(String value) {
				this.containerId = value;
			}

			/**
			 * Gets the value of the version property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getVersion() {
				return version;
			}

			/**
			 * Sets the value of the version property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setVersion(String value) {
				this.version = value;
			}

			/**
			 * Gets the value of the compatibility property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getCompatibility() {
				return compatibility;
			}

			/**
			 * Sets the value of the compatibility property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setCompatibility(String value) {
				this.compatibility = value;
			}

			/**
			 * Gets the value of the blocksize property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getBlocksize() {
				return blocksize;
			}

			/**
			 * Sets the value of the blocksize property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setBlocksize(String value) {
				this.blocksize = value;
			}

			/**
			 * Gets the value of the platform property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getPlatform() {
				return platform;
			}

			/**
			 * Sets the value of the platform property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setPlatform(String value) {
				this.platform = value;
			}

			/**
			 * Gets the value of the timezone property.
			 *
			 */
			public int getTimezone() {
				return timezone;
			}

			/**
			 * Sets the value of the timezone property.
			 *
			 */
			public void setTimezone(int value) {
				this.timezone = value;
			}

			/**
			 * Gets the value of the logMode property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getLogMode() {
				return logMode;
			}

			/**
			 * Sets the value of the logMode property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setLogMode(String value) {
				this.logMode = value;
			}

			/**
			 * Gets the value of the readonly property.
			 *
			 */
			public boolean isReadonly() {
				return readonly;
			}

			/**
			 * Sets the value of the readonly property.
			 *
			 */
			public void setReadonly(boolean value) {
				this.readonly = value;
			}

			/**
			 * Gets the value of the edition property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getEdition() {
				return edition;
			}

			/**
			 * Sets the value of the edition property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setEdition(String value) {
				this.edition = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}update"/>
		 *         &lt;element ref="{}non-handled"/>
		 *         &lt;element ref="{}rename"/>
		 *         &lt;element ref="{}remove"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		public static class InitParams {

			/**
			 * The schema sequence lists update, non-handled, rename and remove with no minOccurs,
			 * so each is required once and in that order. Each field here can still be null, and
			 * these setters check neither presence nor order.
			 */
			protected ParametersType update;
			/**
			 * The field is called nonHandled because the schema element is named non-handled, and
			 * a hyphen cannot appear in a Java identifier. Keep the two names tied together if
			 * either one changes.
			 */
			protected ParametersType nonHandled;
			protected ParametersType rename;
			protected ParametersType remove;

			/**
			 * Gets the value of the update property.
			 *
			 * @return possible object is {@link ParametersType }
			 */
			public ParametersType getUpdate() {
				return update;
			}

			/**
			 * Sets the value of the update property.
			 *
			 * @param value allowed object is {@link ParametersType }
			 */
			public void setUpdate(ParametersType value) {
				this.update = value;
			}

			/**
			 * Gets the value of the nonHandled property.
			 *
			 * @return possible object is {@link ParametersType }
			 */
			public ParametersType getNonHandled() {
				return nonHandled;
			}

			/**
			 * Sets the value of the nonHandled property.
			 *
			 * @param value allowed object is {@link ParametersType }
			 */
			public void setNonHandled(ParametersType value) {
				this.nonHandled = value;
			}

			/**
			 * Gets the value of the rename property.
			 *
			 * @return possible object is {@link ParametersType }
			 */
			public ParametersType getRename() {
				return rename;
			}

			/**
			 * Sets the value of the rename property.
			 *
			 * @param value allowed object is {@link ParametersType }
			 */
			public void setRename(ParametersType value) {
				this.rename = value;
			}

			/**
			 * Gets the value of the remove property.
			 *
			 * @return possible object is {@link ParametersType }
			 */
			public ParametersType getRemove() {
				return remove;
			}

			/**
			 * Sets the value of the remove property.
			 *
			 * @param value allowed object is {@link ParametersType }
			 */
			public void setRemove(ParametersType value) {
				this.remove = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}preUpgradeCheck" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		public static class PreUpgradeChecks {

			protected List<PreUpgradeCheck> preUpgradeCheck;

			/**
			 * Gets the value of the preUpgradeCheck property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you
			 * make to the returned list will be present inside the JAXB object.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getPreUpgradeCheck().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link PreUpgradeCheck }
			 *
			 * @return The value of the preUpgradeCheck property.
			 */
			public List<PreUpgradeCheck> getPreUpgradeCheck() {
				// This returns an empty list rather than null when there are no checks, matching
				// the schema's minOccurs="0". To callers of this getter, zero checks and a field
				// that was never set look exactly the same.
				if (preUpgradeCheck == null)
					preUpgradeCheck = new ArrayList<>();
				return preUpgradeCheck;
			}

			/**
			 * Sets the value of the preUpgradeCheck property.
			 *
			 * @param preUpgradeCheck
			 */
			public void setPreUpgradeCheck(List<PreUpgradeCheck> preUpgradeCheck) {
				// This assigns by reference, with no copy and no null check. A null passed here
				// becomes an empty list on the next getPreUpgradeCheck() call.
				this.preUpgradeCheck = preUpgradeCheck;
			}

			/**
			 * <p>
			 * Java class for prechkType complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{}rule"/>
			 *         &lt;element ref="{}brokenRule" minOccurs="0"/>
			 *         &lt;element ref="{}action" minOccurs="0"/>
			 *         &lt;element ref="{}detail" minOccurs="0"/>
			 *         &lt;element ref="{}fixUp" minOccurs="0"/>
			 *       &lt;/sequence>
			 *       &lt;attribute ref="{}ID use="required""/>
			 *       &lt;attribute ref="{}status use="required""/>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			public static class PreUpgradeCheck {

				protected MessageType rule;
				/**
				 * brokenRule, action, detail and fixUp are optional (minOccurs="0") and stay null
				 * when absent. The schema requires only rule, ID and status, and even those are
				 * not enforced by this class, so every getter here may return null.
				 */
				protected MessageType brokenRule;
				protected MessageType action;
				protected PreUpgradeCheck.Detail detail;
				protected PreUpgradeCheck.FixUp fixUp;
				protected String id;
				/**
				 * status here is typed StatusType, while Component.status and
				 * RollbackSegment.status are plain Strings. Values cannot be moved between them
				 * without conversion.
				 */
				protected StatusType status;

				/**
				 * Gets the value of the rule property.
				 *
				 * @return possible object is {@link MessageType }
				 */
				public MessageType getRule() {
					return rule;
				}

				/**
				 * Sets the value of the rule property.
				 *
				 * @param value allowed object is {@link MessageType }
				 */
				public void setRule(MessageType value) {
					this.rule = value;
				}

				/**
				 * Gets the value of the brokenRule property.
				 *
				 * @return possible object is {@link MessageType }
				 */
				public MessageType getBrokenRule() {
					return brokenRule;
				}

				/**
				 * Sets the value of the brokenRule property.
				 *
				 * @param value allowed object is {@link MessageType }
				 */
				public void setBrokenRule(MessageType value) {
					this.brokenRule = value;
				}

				/**
				 * Gets the value of the action property.
				 *
				 * @return possible object is {@link MessageType }
				 */
				public MessageType getAction() {
					return action;
				}

				/**
				 * Sets the value of the action property.
				 *
				 * @param value allowed object is {@link MessageType }
				 */
				public void setAction(MessageType value) {
					this.action = value;
				}

				/**
				 * Gets the value of the detail property.
				 *
				 * @return possible object is {@link PreUpgradeCheck.Detail }
				 */
				public PreUpgradeCheck.Detail getDetail() {
					return detail;
				}

				/**
				 * Sets the value of the detail property.
				 *
				 * @param value allowed object is {@link PreUpgradeCheck.Detail }
				 */
				public void setDetail(PreUpgradeCheck.Detail value) {
					this.detail = value;
				}

				/**
				 * Gets the value of the fixUp property.
				 *
				 * @return possible object is {@link PreUpgradeCheck.FixUp }
				 */
				public PreUpgradeCheck.FixUp getFixUp() {
					return fixUp;
				}

				/**
				 * Sets the value of the fixUp property.
				 *
				 * @param value allowed object is {@link PreUpgradeCheck.FixUp }
				 */
				public void setFixUp(PreUpgradeCheck.FixUp value) {
					this.fixUp = value;
				}

				/**
				 * Gets the value of the id property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getID() {
					// The accessor is spelled getID/setID, following the attribute named ID in the
					// schema fragment. Component uses getId instead. Under JavaBeans naming, getID
					// gives the property name "ID" while getId gives "id", so renaming either one
					// changes the property name that introspection reports.
					return id;
				}

				/**
				 * Sets the value of the id property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setID(String value) {
					this.id = value;
				}

				/**
				 * Gets the value of the status property.
				 *
				 * @return possible object is {@link StatusType }
				 */
				public StatusType getStatus() {
					return status;
				}

				/**
				 * Sets the value of the status property.
				 *
				 * @param value allowed object is {@link StatusType }
				 */
				public void setStatus(StatusType value) {
					this.status = value;
				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 *
				 * <p>
				 * The following schema fragment specifies the expected content contained within this class.
				 *
				 * <pre>
				 * &lt;complexType>
				 *   &lt;simpleContent>
				 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
				 *       &lt;attribute ref="{}type use="required""/>
				 *     &lt;/extension>
				 *   &lt;/simpleContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				public static class Detail {

					/**
					 * For this simpleContent type, value holds the element's text and type holds
					 * its required attribute. Both start as null and the setters accept anything,
					 * so neither one can be assumed present.
					 */
					protected String value;
					protected DetailType type;

					/**
					 * Gets the value of the value property.
					 *
					 * @return possible object is {@link String }
					 */
					public String getValue() {
						return value;
					}

					/**
					 * Sets the value of the value property.
					 *
					 * @param value allowed object is {@link String }
					 */
					public void setValue(String value) {
						this.value = value;
					}

					/**
					 * Gets the value of the type property.
					 *
					 * @return possible object is {@link DetailType }
					 */
					public DetailType getType() {
						return type;
					}

					/**
					 * Sets the value of the type property.
					 *
					 * @param value allowed object is {@link DetailType }
					 */
					public void setType(DetailType value) {
						this.type = value;
					}

				}

				/**
				 * <p>
				 * Java class for fixUpType complex type.
				 *
				 * <p>
				 * The following schema fragment specifies the expected content contained within this class.
				 *
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;attribute ref="{}type use="required""/>
				 *       &lt;attribute ref="{}fixAtStage"/>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				public static class FixUp {

					/**
					 * The schema requires type but not fixAtStage, so getFixAtStage() can return
					 * null even when type is set.
					 */
					protected FixUpType type;
					protected FixAtStageType fixAtStage;

					/**
					 * Gets the value of the type property.
					 *
					 * @return possible object is {@link FixUpType }
					 */
					public FixUpType getType() {
						return type;
					}

					/**
					 * Sets the value of the type property.
					 *
					 * @param value allowed object is {@link FixUpType }
					 */
					public void setType(FixUpType value) {
						this.type = value;
					}

					/**
					 * Gets the value of the fixAtStage property.
					 *
					 * @return possible object is {@link FixAtStageType }
					 */
					public FixAtStageType getFixAtStage() {
						return fixAtStage;
					}

					/**
					 * Sets the value of the fixAtStage property.
					 *
					 * @param value allowed object is {@link FixAtStageType }
					 */
					public void setFixAtStage(FixAtStageType value) {
						this.fixAtStage = value;
					}

				}

			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}tablespace" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{}archiveLogs" minOccurs="0"/>
		 *         &lt;element ref="{}flashbackLogs" minOccurs="0"/>
		 *         &lt;element ref="{}rollbackSegment" minOccurs="0"/>
		 *         &lt;element ref="{}flashbackInfo" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		public static class SystemResource {

			/**
			 * Only the tablespace list is created lazily by its getter. archiveLogs,
			 * flashbackLogs, rollbackSegment and flashbackInfo stay null when absent, since their
			 * schema entries all have minOccurs="0". Their getters must be null-checked.
			 */
			protected List<Tablespace> tablespace;
			protected ArchiveLogs archiveLogs;
			protected FlashbackLogs flashbackLogs;
			protected RollbackSegment rollbackSegment;
			protected FlashbackInfo flashbackInfo;

			/**
			 * Gets the value of the tablespace property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you
			 * make to the returned list will be present inside the JAXB object.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getTablespace().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link Tablespace }
			 *
			 * @return The value of the tablespace property.
			 */
			public List<Tablespace> getTablespace() {
				// The tablespace list is created lazily so callers never get null. The schema
				// allows zero tablespace elements, and both that case and a field that was never
				// set show up as an empty list.
				if (tablespace == null)
					tablespace = new ArrayList<>();
				return tablespace;
			}

			/**
			 * Sets the value of the tablespace property.
			 *
			 * @param tablespace
			 */
			public void setTablespace(List<Tablespace> tablespace) {
				// This keeps the given list instance, so the caller and this object share it from
				// then on. Null is allowed and turns into an empty list on the next
				// getTablespace() call.
				this.tablespace = tablespace;
			}

			/**
			 * Gets the value of the archiveLogs property.
			 *
			 * @return possible object is {@link ArchiveLogs }
			 */
			public ArchiveLogs getArchiveLogs() {
				return archiveLogs;
			}

			/**
			 * Sets the value of the archiveLogs property.
			 *
			 * @param value allowed object is {@link ArchiveLogs }
			 */
			public void setArchiveLogs(ArchiveLogs value) {
				this.archiveLogs = value;
			}

			/**
			 * Gets the value of the flashbackLogs property.
			 *
			 * @return possible object is {@link FlashbackLogs }
			 */
			public FlashbackLogs getFlashbackLogs() {
				return flashbackLogs;
			}

			/**
			 * Sets the value of the flashbackLogs property.
			 *
			 * @param value allowed object is {@link FlashbackLogs }
			 */
			public void setFlashbackLogs(FlashbackLogs value) {
				this.flashbackLogs = value;
			}

			/**
			 * Gets the value of the rollbackSegment property.
			 *
			 * @return possible object is {@link RollbackSegment }
			 */
			public RollbackSegment getRollbackSegment() {
				return rollbackSegment;
			}

			/**
			 * Sets the value of the rollbackSegment property.
			 *
			 * @param value allowed object is {@link RollbackSegment }
			 */
			public void setRollbackSegment(RollbackSegment value) {
				this.rollbackSegment = value;
			}

			/**
			 * Gets the value of the flashbackInfo property.
			 *
			 * @return possible object is {@link FlashbackInfo }
			 */
			public FlashbackInfo getFlashbackInfo() {
				return flashbackInfo;
			}

			/**
			 * Sets the value of the flashbackInfo property.
			 *
			 * @param value allowed object is {@link FlashbackInfo }
			 */
			public void setFlashbackInfo(FlashbackInfo value) {
				this.flashbackInfo = value;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute ref="{}name use="required""/>
			 *       &lt;attribute ref="{}additionalSize use="required""/>
			 *       &lt;attribute ref="{}unit use="required""/>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			public static class ArchiveLogs {

				protected String name;
				/**
				 * additionalSize only has meaning together with unit. The same number stands for
				 * different amounts under different units, so check that two unit strings match
				 * before comparing or adding sizes. It is a primitive long and reads 0 when never
				 * set, so 0 cannot signal absence.
				 */
				protected long additionalSize;
				protected String unit;

				/**
				 * Gets the value of the name property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setName(String value) {
					this.name = value;
				}

				/**
				 * Gets the value of the additionalSize property.
				 *
				 */
				public long getAdditionalSize() {
					return additionalSize;
				}

				/**
				 * Sets the value of the additionalSize property.
				 *
				 */
				public void setAdditionalSize(long value) {
					this.additionalSize = value;
				}

				/**
				 * Gets the value of the unit property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getUnit() {
					return unit;
				}

				/**
				 * Sets the value of the unit property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setUnit(String value) {
					this.unit = value;
				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute ref="{}name use="required""/>
			 *       &lt;attribute ref="{}limit use="required""/>
			 *       &lt;attribute ref="{}used use="required""/>
			 *       &lt;attribute ref="{}size use="required""/>
			 *       &lt;attribute ref="{}reclaimable use="required""/>
			 *       &lt;attribute ref="{}files use="required""/>
			 *       &lt;attribute ref="{}minFraSize use="required""/>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			public static class FlashbackInfo {

				protected String name;
				/**
				 * Every numeric field here is a primitive long that defaults to 0, and this type
				 * has no unit attribute. The class does not relate any of these values to another,
				 * so relations such as used against limit, or size against minFraSize, are up to
				 * the caller.
				 */
				protected long limit;
				protected long used;
				protected long size;
				protected long reclaimable;
				protected long files;
				protected long minFraSize;

				/**
				 * Gets the value of the name property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setName(String value) {
					this.name = value;
				}

				/**
				 * Gets the value of the limit property.
				 *
				 */
				public long getLimit() {
					return limit;
				}

				/**
				 * Sets the value of the limit property.
				 *
				 */
				public void setLimit(long value) {
					this.limit = value;
				}

				/**
				 * Gets the value of the used property.
				 *
				 */
				public long getUsed() {
					return used;
				}

				/**
				 * Sets the value of the used property.
				 *
				 */
				public void setUsed(long value) {
					this.used = value;
				}

				/**
				 * Gets the value of the size property.
				 *
				 */
				public long getSize() {
					return size;
				}

				/**
				 * Sets the value of the size property.
				 *
				 */
				public void setSize(long value) {
					this.size = value;
				}

				/**
				 * Gets the value of the reclaimable property.
				 *
				 */
				public long getReclaimable() {
					return reclaimable;
				}

				/**
				 * Sets the value of the reclaimable property.
				 *
				 */
				public void setReclaimable(long value) {
					this.reclaimable = value;
				}

				/**
				 * Gets the value of the files property.
				 *
				 */
				public long getFiles() {
					return files;
				}

				/**
				 * Sets the value of the files property.
				 *
				 */
				public void setFiles(long value) {
					this.files = value;
				}

				/**
				 * Gets the value of the minFraSize property.
				 *
				 */
				public long getMinFraSize() {
					return minFraSize;
				}

				/**
				 * Sets the value of the minFraSize property.
				 *
				 */
				public void setMinFraSize(long value) {
					this.minFraSize = value;
				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute ref="{}name use="required""/>
			 *       &lt;attribute ref="{}additionalSize use="required""/>
			 *       &lt;attribute ref="{}unit use="required""/>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			public static class FlashbackLogs {

				protected String name;
				/**
				 * This follows the same rule as ArchiveLogs.additionalSize: read it together with
				 * unit, and expect 0 when it was never set.
				 */
				protected long additionalSize;
				protected String unit;

				/**
				 * Gets the value of the name property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setName(String value) {
					this.name = value;
				}

				/**
				 * Gets the value of the additionalSize property.
				 *
				 */
				public long getAdditionalSize() {
					return additionalSize;
				}

				/**
				 * Sets the value of the additionalSize property.
				 *
				 */
				public void setAdditionalSize(long value) {
					this.additionalSize = value;
				}

				/**
				 * Gets the value of the unit property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getUnit() {
					return unit;
				}

				/**
				 * Sets the value of the unit property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setUnit(String value) {
					this.unit = value;
				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute ref="{}name use="required""/>
			 *       &lt;attribute ref="{}tablespace use="required""/>
			 *       &lt;attribute ref="{}status use="required""/>
			 *       &lt;attribute ref="{}auto use="required""/>
			 *       &lt;attribute ref="{}inuse use="required""/>
			 *       &lt;attribute ref="{}next use="required""/>
			 *       &lt;attribute ref="{}maxExt use="required""/>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			public static class RollbackSegment {

				/**
				 * The schema marks every attribute of this type as required, yet name, tablespace
				 * and status can be null, and the long fields cannot show whether they were ever
				 * set.
				 */
				protected String name;
				protected String tablespace;
				protected String status;
				/**
				 * auto, inuse, next and maxExt are primitive longs that read 0 when unset. The
				 * tablespace field here is a single String, unlike SystemResource.tablespace,
				 * which is a list of Tablespace objects. Do not mix the two when matching segments
				 * to tablespaces.
				 */
				protected long auto;
				protected long inuse;
				protected long next;
				protected long maxExt;

				/**
				 * Gets the value of the name property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setName(String value) {
					this.name = value;
				}

				/**
				 * Gets the value of the tablespace property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getTablespace() {
					return tablespace;
				}

				/**
				 * Sets the value of the tablespace property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setTablespace(String value) {
					this.tablespace = value;
				}

				/**
				 * Gets the value of the status property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getStatus() {
					return status;
				}

				/**
				 * Sets the value of the status property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setStatus(String value) {
					this.status = value;
				}

				/**
				 * Gets the value of the auto property.
				 *
				 */
				public long getAuto() {
					return auto;
				}

				/**
				 * Sets the value of the auto property.
				 *
				 */
				public void setAuto(long value) {
					this.auto = value;
				}

				/**
				 * Gets the value of the inuse property.
				 *
				 */
				public long getInuse() {
					return inuse;
				}

				/**
				 * Sets the value of the inuse property.
				 *
				 */
				public void setInuse(long value) {
					this.inuse = value;
				}

				/**
				 * Gets the value of the next property.
				 *
				 */
				public long getNext() {
					return next;
				}

				/**
				 * Sets the value of the next property.
				 *
				 */
				public void setNext(long value) {
					this.next = value;
				}

				/**
				 * Gets the value of the maxExt property.
				 *
				 */
				public long getMaxExt() {
					return maxExt;
				}

				/**
				 * Sets the value of the maxExt property.
				 *
				 */
				public void setMaxExt(long value) {
					this.maxExt = value;
				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute ref="{}name use="required""/>
			 *       &lt;attribute ref="{}additionalSize use="required""/>
			 *       &lt;attribute ref="{}min use="required""/>
			 *       &lt;attribute ref="{}alloc use="required""/>
			 *       &lt;attribute ref="{}incBy use="required""/>
			 *       &lt;attribute ref="{}fauto use="required""/>
			 *       &lt;attribute ref="{}contents use="required""/>
			 *       &lt;attribute ref="{}unit use="required""/>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			public static class Tablespace {

				protected String name;
				/**
				 * additionalSize, min, alloc and incBy are primitive longs that read 0 when unset,
				 * so zero cannot mean "not given". unit is stored separately and this class does
				 * no conversion, so any scaling by unit is the caller's job.
				 */
				protected long additionalSize;
				protected long min;
				protected long alloc;
				protected long incBy;
				protected String fauto;
				protected String contents;
				protected String unit;

				/**
				 * Gets the value of the name property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setName(String value) {
					this.name = value;
				}

				/**
				 * Gets the value of the additionalSize property.
				 *
				 */
				public long getAdditionalSize() {
					return additionalSize;
				}

				/**
				 * Sets the value of the additionalSize property.
				 *
				 */
				public void setAdditionalSize(long value) {
					this.additionalSize = value;
				}

				/**
				 * Gets the value of the min property.
				 *
				 */
				public long getMin() {
					return min;
				}

				/**
				 * Sets the value of the min property.
				 *
				 */
				public void setMin(long value) {
					this.min = value;
				}

				/**
				 * Gets the value of the alloc property.
				 *
				 */
				public long getAlloc() {
					return alloc;
				}

				/**
				 * Sets the value of the alloc property.
				 *
				 */
				public void setAlloc(long value) {
					this.alloc = value;
				}

				/**
				 * Gets the value of the incBy property.
				 *
				 */
				public long getIncBy() {
					return incBy;
				}

				/**
				 * Sets the value of the incBy property.
				 *
				 */
				public void setIncBy(long value) {
					this.incBy = value;
				}

				/**
				 * Gets the value of the fauto property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getFauto() {
					return fauto;
				}

				/**
				 * Sets the value of the fauto property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setFauto(String value) {
					this.fauto = value;
				}

				/**
				 * Gets the value of the contents property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getContents() {
					return contents;
				}

				/**
				 * Sets the value of the contents property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setContents(String value) {
					this.contents = value;
				}

				/**
				 * Gets the value of the unit property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getUnit() {
					return unit;
				}

				/**
				 * Sets the value of the unit property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setUnit(String value) {
					this.unit = value;
				}

			}

		}

	}

}
