/*
 * Sorts a raw controller reply into one of six kinds by prefix and keyword counts, then builds
 * model entities for one controller id. parseMessage asks resolveMessageType for the kind and
 * hands the text to the matching parse method. Most parse methods split the text on semicolons and
 * then on spaces into label and value pairs. Each parse method returns a small Entity array. The
 * owner and version parsers open a ConfigStore on the held Context to look up pumps by name, and
 * the version parser also loads the stored setup and configuration and changes them in place.
 * Values that fail to parse are logged and keep their defaults.
 */
package fi.cyvara.combicontrol.message;

import android.content.Context;
import android.text.TextUtils;

import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.model.AlarmEvent;
import fi.cyvara.combicontrol.model.Configuration;
import fi.cyvara.combicontrol.model.ControllerEvent;
import fi.cyvara.combicontrol.model.ControllerSetup;
import fi.cyvara.combicontrol.model.ControllerStatus;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Pump;
import fi.cyvara.combicontrol.model.WarningEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Picks a parser for a controller reply by its content and turns the reply into entities for the
 * given controller.
 */
public class MessageParser extends LoggingComponent
{
  /**
   * Written as the users or alternate users of a setup when the owner reply lists fewer than one
   * or two users.
   */
  public static final String noValue = Entity.NONE_NAME;
  /**
   * Used only to open a ConfigStore for pump, setup and configuration lookups.
   */
  private Context context;

  public MessageParser(Context context)
  {
    this.context = context;
  }

  /**
   * Counts case-insensitive substring hits, not whole labels. With several keywords at least half
   * must be found, rounded up: of five, three are needed because two is below 2.5; of seven, four
   * are needed. A single keyword must be found, and an empty array never matches.
   */
  private boolean matchesKeywords(String message, String[] keywords)
  {
    int count = 0;
    for (String keyword : keywords)
    {
      if (message.toLowerCase().contains(keyword.toLowerCase()))
      {
        ++count;
      }
    }
    return (keywords.length > 1 && count >= (keywords.length / 2.0)) || (keywords.length == 1 && count == 1);
  }

  /**
   * Error replies become one AlarmEvent carrying the whole text; the subtype comes from the
   * prefix: 3 for pump command, 1 for command, 2 for user rights and 0 for any other error.
   */
  private Entity[] parseError(long controllerId, String message)
  {
    int type = 0;
    if (message.toLowerCase().startsWith("Error pump command:".toLowerCase())) type = 3;
    else if (message.toLowerCase().startsWith("Error command:".toLowerCase())) type = 1;
    else if (message.toLowerCase().startsWith("Error userrights:".toLowerCase())) type = 2;
    return new Entity[] {
        new AlarmEvent(controllerId, type, message)
    };
  }

  /**
   * Maps the warning prefix to a WarningEvent subtype: LOW TEMPERATURE 1, NO POWER 2, SERVICE 3,
   * HIGH TEMPERATURE 4, and 0 when none matches.
   */
  private Entity[] parseStatus(long controllerId, String message) {
   int type = 0;
    if (message.toLowerCase().startsWith("NO POWER".toLowerCase())) type = 2;
    else if (message.toLowerCase().startsWith("LOW TEMPERATURE:".toLowerCase())) type = 1;
    else if (message.toLowerCase().startsWith("SERVICE:".toLowerCase())) type = 3;
    else if (message.toLowerCase().startsWith("HIGH TEMPERATURE:".toLowerCase())) type = 4;
    return new Entity[] {
        new WarningEvent(controllerId, type, message)
    };
  }


  private Entity[] parseOwnerMessage(long controllerId, String message) {

    // All is the default when the reply has no Owner or Pump field; a Pump of All skips the pump
    // lookup below.
    String ownerNumber = "All";
    String pumpName = "All";
    ArrayList<String> users = new ArrayList<String>();
    ArrayList<String> ringCodes = new ArrayList<String>();
    ArrayList<String> params = new ArrayList<String>();


    // Owner: 0; Pump: Toshiba Avant; Users: All; Ring: 1,2,3; Param: OFF,OFF,NORM,NORM
    //    AT+STATUS<lf><lf>+STATUS:<lf>Owner: 0; Pump: Toshiba Avant; Users: All; Ring: All; Param: OFF,OFF,NORM,NORM<lf><lf>OK<lf>
    String[] parts = message.split(";");
    for (String part : parts)
    {
      String[] values = part.split(" ");
      if (values.length >= 2)
      {
        int offset = 0; // A leading space after ';' leaves an empty first token.
        int adjustment = 1;
        // Only an empty first token shifts the indexes, so "Owner: 0" reads index 0 and 1, while "
        // Ring: 1,2,3" reads index 1 and 2.
        if(values.length >= 3 && (TextUtils.isEmpty(values[0])))
        {
          offset = 1;
          adjustment = 2;
        }

        // Labels are compared without case, and only the token right after the label is kept, so
        // an owner number with spaces is cut at the first one.
        if (TextUtils.equals("Owner:".toLowerCase(), values[offset].toLowerCase())) ownerNumber = values[adjustment];
        else if (TextUtils.equals("Pump:".toLowerCase(), values[offset].toLowerCase()))
        {
          // Every token after the label is joined back with single spaces, so a model name of
          // several words survives the space split.
          pumpName = values[adjustment];
          if (values.length > (adjustment + 1))
          {
            for (int i = 0; i < (values.length - (adjustment + 1)); ++i)
            {
                pumpName += " "+ values[i + (adjustment + 1)];
            }
          }
        }
        else if (TextUtils.equals("Users:".toLowerCase(), values[offset].toLowerCase()))
        {
          // Exactly All, case-sensitive, leaves the list empty; any other value is split at
          // commas, so "1,2" gives two users. Ring and Param below follow the same rule.
          if ((!TextUtils.isEmpty(values[adjustment])) && (TextUtils.equals(values[adjustment], "All")))
          {
            // Skipp this value
          } else if(!TextUtils.isEmpty(values[adjustment]))
          {
            String[] temp = values[adjustment].split(",");
            for (String s : temp) users.add(s);
          }
        }
        else if (TextUtils.equals("Ring:".toLowerCase(), values[offset].toLowerCase()))
        {
          if ((!TextUtils.isEmpty(values[adjustment])) && (TextUtils.equals(values[adjustment], "All")))
          {
            // Skipp this value
          } else if(!TextUtils.isEmpty(values[adjustment]))
          {
            String[] temp = values[adjustment].split(",");
            for (String s : temp) ringCodes.add(s);
          }
        }
        else if (TextUtils.equals("Param:".toLowerCase(), values[offset].toLowerCase()))
        {
           if ((!TextUtils.isEmpty(values[adjustment])) && (TextUtils.equals(values[adjustment], "All")))
          {
            // Skipp this value
          } else if(!TextUtils.isEmpty(values[adjustment]))
          {
            String[] temp = values[adjustment].split(",");
            for (String s : temp) params.add(s);
          }
        }
      }
    }
    // The setup starts with no pump id and keeps Entity.NO_ID when the pump name is All or is not
    // found in the store.
    ControllerSetup setup = new ControllerSetup(controllerId, ownerNumber, Entity.NO_ID, new Date());
    if(!TextUtils.equals(pumpName, "All"))
    {
      ConfigStore store = new ConfigStore(this.context);
      Pump determinedPump = store.getPumpByName(pumpName);
      if(determinedPump != null)
      {
        setup.setPumpId(determinedPump.getId());
      } else
      {
        logger.error("Could not find the correct pump model from a predetermined pump list! Name was: "+ pumpName);
      }
    }
    // The first listed user becomes the main users value and the second the alternate; further
    // entries are dropped, and a missing one is set to noValue.
    if(users.size() > 0)
    {
      setup.setUsers(users.get(0));
    }else {
      setup.setUsers(noValue);
    }

    if(users.size() > 1)
    {
      setup.setAlternateUsers(users.get(1));
    } else {
      setup.setAlternateUsers(noValue);
    }

    // Ring codes are taken by position: the first goes to the alternate codes, the second to the
    // main codes and the third to the extra codes; missing ones leave the setup's values
    // untouched.
    if(ringCodes.size() > 0)
    {
      setup.setAlternateRingCodes(ringCodes.get(0));
    }
    
    if(ringCodes.size() > 1)
    {
      setup.setRingCodes(ringCodes.get(1));
    }
    
    if(ringCodes.size() > 2)
    {
      setup.setExtraRingCodes(ringCodes.get(2));
    }

    // Params are positional too: for "OFF,OFF,NORM,NORM", low temperature and no power get OFF,
    // and service and high temperature get NORM.
    if(params.size() > 0)
    {
      setup.setLowTemp(params.get(0));
    }

    if(params.size() > 1)
    {
      setup.setNoPower(params.get(1));
    } 

    if(params.size() > 2)
    {
      setup.setService(params.get(2));
    }

    if(params.size() > 3)
    {
      setup.setHighTemp(params.get(3));
    }
    return new Entity[] {
        setup
    };
  }

  /**
   * Builds one Configuration of type 100 from the Pump, Mode, Fan, Temp and Room fields;
   * parseVersion later loads it back with the same type 100 to update room temperature and power.
   */
  private Entity[] parseConf(long controllerId, String message)
  {
    // These defaults stay for any field the reply lacks or that fails to parse.
    String pumpPower = "ON";
    String fanSpeed = "NORM";
    String pumpMode = "AUTO";
    int targetTemp = 20;
    // Integer.MIN_VALUE marks a room temperature that was never read.
    int roomTemp = Integer.MIN_VALUE;

    String[] parts = message.split(";");
    for (String part : parts)
    {
      // Pump Power: ON Mode: AUTO Fan: NORM Temp: OFF Room: Off
      // AT+TOS;+CONF:Pump: Off; Mode: T6; Fan: NORM; Temp: OFF; Room: Off
      String[] values = part.split(" ");
      // Parts with one token or with more than three are ignored; a three-token part is taken to
      // start with the empty token left by a leading space, without checking it.
      if ((values.length == 2) || (values.length == 3))
      {
        int offset = 0; // Three tokens mean a leading space after ';'.
        int adjustment = 1;
        if(values.length == 3)
        {
          offset = 1;
          adjustment = 2;
        }

        if (TextUtils.equals("Pump:".toLowerCase(), values[offset].toLowerCase())) pumpPower = values[adjustment];
        if (TextUtils.equals("Mode:".toLowerCase(), values[offset].toLowerCase())) pumpMode = values[adjustment];
        if (TextUtils.equals("Fan:".toLowerCase(), values[offset].toLowerCase())) fanSpeed = values[adjustment];
        if (TextUtils.equals("Room:".toLowerCase(), values[offset].toLowerCase()))
        {
          try {
            // The last character, the unit, is cut before parsing, so "24c" gives 24; "Off"
            // becomes "Of", fails, is logged and leaves the sentinel.
            roomTemp = Integer.parseInt((values[adjustment]).substring(0, values[adjustment].length() - 1));
          } catch (Exception e) {
            logger.error("parseConfMessage", e);
          }
        }
        if (TextUtils.equals("Temp:".toLowerCase(), values[offset].toLowerCase()))
        {
          try {
            // Uses the same trimming as Room: "22c" gives 22, while "OFF" fails and the target
            // stays 20.
            targetTemp = Integer.parseInt((values[adjustment]).substring(0, values[adjustment].length() - 1));
          } catch (Exception e) {
            logger.error("parseConfMessage", e);
          }
        }
      }
    }

    // Mode T8 gives operation mode 1 and T10 gives 2; T6, AUTO and any other mode give 0.
    int operationMode = 0;
    if (TextUtils.equals(pumpMode, "T8"))
    {
      operationMode = 1;
    } else if (TextUtils.equals(pumpMode, "T10"))
    {
      operationMode = 2;
    }
    // long controllerId, int type, int subtype, Date date, String power, String mode, String fanSpeed, int targetTemp, int roomTemp
    return new Entity[] {
        new Configuration(controllerId, 100, operationMode, new Date(), pumpPower, pumpMode, fanSpeed, targetTemp, roomTemp)
    };
  }


  /**
   * Builds a fresh ControllerStatus and also updates this controller's stored setup and type 100
   * configuration with owner, pump, room temperature and pump power taken from the same reply.
   */
  private Entity[] parseVersion(long controllerId, String message)
  {
    String configuredPump = "All"; // Pump name, On/Off
    String powerState = "ON";
    // Firmware version, GSM strength and cell id stay null, voltage stays 0.0 and uptime stays now
    // when their fields are missing or malformed.
    String firmwareVersion = null;
    String pumpPower = "ON";
    double controllerVoltage = 0.0;
    String gsmSignalStrength = null;
    String gsmCellId = null;
    Date uptime = new Date();
    String configuredOwner = "All";
    int roomTemp = Integer.MIN_VALUE;

    // AT+TOS;+VER:Owner: <number>; Ver: 2.80; ROOM: 24c; Life: 0.4; GSM: 100,FA76; Power: ON(1.3V); Pump: All, ON
    // parts = Owner: <number>, Ver: 2.80, ROOM: 30c, Life: 0.2, GSM: 100,CE37, Power: OFF(0.00V), Pump: Toshiba Avant, OFF
    String[] parts = message.split(";");
    for (String part : parts)
    {
      String[] values = part.split(" ");
      if (values.length >= 2)
      {
        int offset = 0; // A leading space after ';' leaves an empty first token.
        int adjustment = 1;
        if(values.length >= 3 && (TextUtils.isEmpty(values[0])))
        {
          offset = 1;
          adjustment = 2;
        }


        if (TextUtils.equals("Owner:".toLowerCase(), values[offset].toLowerCase())) configuredOwner = values[adjustment];
        else if (TextUtils.equals("Ver:".toLowerCase(), values[offset].toLowerCase())) firmwareVersion = values[adjustment];
        else if (TextUtils.equals("ROOM:".toLowerCase(), values[offset].toLowerCase()))
            {
              try {
                // "24c" gives 24. On failure roomTemp keeps its sentinel.
                roomTemp = Integer.parseInt((values[adjustment]).substring(0, values[adjustment].length() - 1));
              } catch (Exception e) {
                logger.error("parseVersionMessage", e);
              }
            }
        else if (TextUtils.equals("Life:".toLowerCase(), values[offset].toLowerCase()))
        {
          // Life is given as months.days; the uptime start is that far back from now.
          String[] uptimeValues = values[adjustment].split("\\.");
          if (uptimeValues.length == 2)
          {
            try {
              // Both numbers are negated so the adds below move the calendar back: "0.4" lands 4
              // days and 0 months before now.
              int month = -Integer.parseInt(uptimeValues[0]);
              int days = -Integer.parseInt(uptimeValues[1]);

              Calendar cal = new GregorianCalendar();
              cal.add(Calendar.DAY_OF_YEAR, days);
              cal.add(Calendar.MONTH, month);
              uptime = cal.getTime();
            } catch (Exception e) {
              logger.error("parseVersionMessage", e);
            }
          }
        }
        else if (TextUtils.equals("GSM:".toLowerCase(), values[offset].toLowerCase()))
        {
          String[] gsmValues = values[adjustment].split(",");
          // "100,FA76" gives strength "100" and cell "FA76" as strings; any other comma count
          // leaves both null.
          if (gsmValues.length == 2)
          {
            try {
              gsmSignalStrength = gsmValues[0];
              gsmCellId = gsmValues[1];
            } catch (Exception e) {
              logger.error("parseVersionMessage", e);
            }
          }
        }
        else if (TextUtils.equals("Power:".toLowerCase(), values[offset].toLowerCase()))
        {
          // "ON(1.3V)" splits into ON and "1.3V)", whose last two characters are cut to parse 1.3;
          // only an exact OFF turns the power state off, and any other state keeps ON.
          String[] powerValues = values[adjustment].split("\\(");
          if (powerValues.length == 2)
          {
            try {
              if (powerValues[0].equals("OFF")) powerState = "OFF";
              if (powerValues[1].length() > 2) controllerVoltage = Double.parseDouble(powerValues[1].substring(0, powerValues[1].length() - 2));
            } catch (Exception e) {
              logger.error("parseVersionMessage", e);
            }
          }
        }
        else if (TextUtils.equals("Pump:".toLowerCase(), values[offset].toLowerCase()))
        {
          // The tokens are joined back with spaces, then split at the comma into name and state.
          // Only a state of "OFF", spaces around it aside, marks it off.
          String pumpString = values[adjustment];
          if (values.length > (adjustment + 1))
          {
            for (int i = 0; i < (values.length - (adjustment + 1)); ++i)
            {
                pumpString += " "+ values[i + (adjustment + 1)];
            }
          }
          String[] pumpValues = pumpString.split(",");
          // "All, ON" gives pump All and power stays ON; text without exactly one comma changes
          // neither the pump nor the power.
          if (pumpValues.length == 2)
          {
            try {
              if (pumpValues[1].trim().equals("OFF")) pumpPower = "OFF";
              configuredPump = pumpValues[0];
            } catch (Exception e) {
              logger.error("parseVersionMessage", e);
            }
          }
        }
      }
    }
    // The status is dated with the parse time.
    ControllerStatus status = new ControllerStatus(controllerId, new Date(), firmwareVersion, powerState, controllerVoltage, gsmSignalStrength, gsmCellId, uptime);

    ConfigStore store = new ConfigStore(this.context);
    // Setup and configuration are the stored objects, changed in place and returned; when the
    // store has none, that slot of the result holds null.
    ControllerSetup setup = store.getControllerSetup(controllerId);
    if(setup != null)
    {
      if(!TextUtils.equals(configuredPump, "All"))
      {
        Pump pump = store.getPumpByName(configuredPump);
        if(pump != null)
        {
          setup.setPumpId(pump.getId());
        } else
        {
          logger.error("Could not find the correct pump model from a predetermined pump list! Name was: "+ configuredPump);
        }
      }
      // An owner of 0 is stored as All, unlike parseOwnerMessage, which keeps the raw number.
      setup.setOwnerNumber(TextUtils.equals(configuredOwner, "0") ? "All" : configuredOwner);
    }
    Configuration configuration = store.getConfiguration(controllerId, 100);
    if(configuration != null)
    {
      // Room temperature is written only when ROOM parsed, so a bad reading keeps the stored
      // value.
      if(roomTemp != Integer.MIN_VALUE)
        configuration.setRoomTemp(roomTemp);
      if(TextUtils.equals(pumpPower, "ON") || (TextUtils.equals(pumpPower, "OFF")))
        configuration.setPower(pumpPower);
    }
    return new Entity[] {
        status, setup, configuration
    };
  }

  /**
   * Any reply that matches no other kind, including null or empty text, is kept whole as a
   * ControllerEvent.
   */
  private Entity[] parseGeneric(long controllerId, String message)
  {
    return new Entity[] {
        new ControllerEvent(controllerId, message)
    };
  }

  /**
   * Returns 0 == Generic
   * Returns 1 == Error
   * Returns 2 == Conf
   * Returns 3 == Owner setup
   * Returns 4 == Version
   * Returns 5 == Status message
   */
  @Override
  protected int resolveMessageType(String message)
  {
    int type = 0;
    if (!TextUtils.isEmpty(message))
    {
      // The checks run in this order and the first hit wins, so an Error reply is never read as a
      // keyword message, and conf is tested before owner setup although both share Pump.
      if (message.toLowerCase().startsWith("Error".toLowerCase()))
      {
        type = 1;
      } else if (matchesKeywords(message, new String[] {
            "Pump:", "Fan:", "Mode:", "Temp:", "Room:"
      }))
      {
        // A conf reply such as "Pump: Off; Mode: T6; Fan: NORM; Temp: OFF; Room: Off" hits all
        // five keywords; an owner reply hits only Pump, and a version reply only Pump and ROOM,
        // two of five, so neither lands here.
        type = 2;
      } else if (matchesKeywords(message, new String[] {
            "Owner:", "Param:", "Pump:", "Ring:", "Users:"
      }))
      {
        // An owner reply hits all five keywords; a version reply hits only Owner and Pump, two of
        // five, and falls through.
        type = 3;
      } else if(message.toLowerCase().startsWith("NO POWER".toLowerCase()))
      {
        // Warning prefixes are tested only after the keyword checks, so a warning text holding
        // three conf keywords is read as conf.
        type = 5;
      } else if(message.toLowerCase().startsWith("LOW TEMPERATURE:".toLowerCase()))
      {
        type = 5;
      } else if(message.toLowerCase().startsWith("HIGH TEMPERATURE:".toLowerCase()))
      {
        type = 5;
      } else if(message.toLowerCase().startsWith("SERVICE:".toLowerCase()))
      {
        type = 5;
      } else if (matchesKeywords(message, new String[] {
            "Ver:", "GSM:", "Life:", "Owner:", "Power:", "Pump:", "ROOM:"
      }))
      {
        // A version reply carrying Ver, ROOM, Life, GSM, Power, Pump and Owner hits all seven;
        // four are needed.
        type = 4;
      }
    }
    return type;
  }

  /**
   * resolveMessageType only returns 0 to 5, so result is set for every message. A null or empty message
   * becomes a generic event.
   */
  public Entity[] parseMessage(long controllerId, String message)
  {
    logger.debug("parseMessage - message is: " + message);
    Entity[] result = null;
    switch (resolveMessageType(message))
    {
      case 0:
        result = parseGeneric(controllerId, message);
      break;
      case 1:
        result = parseError(controllerId, message);
      break;
      case 2:
        result = parseConf(controllerId, message);
      break;
      case 3:
        result = parseOwnerMessage(controllerId, message);
      break;
      case 4:
        result = parseVersion(controllerId, message);
      break;
      case 5:
        result = parseStatus(controllerId, message);
      break;
    }
    return result;
  }
}
